package ec.com.smx.framework.common.util;

/**
 * Utilitarios de conversion de tipos.
 */
public final class CastingUtil {

    /**
     * Constructor privado.
     */
    private CastingUtil() {
    }

    /**
     * Convierte un arreglo de objetos en un arreglo de cadenas, elemento por elemento.
     * 
     * @param objetos el arreglo de objetos.
     * @return el arreglo de cadenas; un elemento nulo queda nulo.
     */
    public static String[] castingWrapperArrayObjectToString(final Object[] objetos) {
        final String[] cadenas = new String[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            cadenas[i] = (objetos[i] == null) ? null : objetos[i].toString();
        }
        return cadenas;
    }

}
