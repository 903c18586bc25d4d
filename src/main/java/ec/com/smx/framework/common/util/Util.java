package ec.com.smx.framework.common.util;

/**
 * Utilitarios generales.
 */
public final class Util {

    /**
     * Constructor privado.
     */
    private Util() {
    }

    /**
     * Separa el nombre de un archivo en nombre base y extension, por ejemplo "ventas.jasper" da
     * {"ventas", "jasper"}. Sin punto la extension queda vacia.
     * 
     * @param nombreArchivo el nombre del archivo.
     * @return arreglo con el nombre base y la extension.
     */
    public static String[] retornaNombreExtensionArchivo(final String nombreArchivo) {
        final int punto = nombreArchivo.lastIndexOf('.');
        if (punto < 0) {
            return new String[] {nombreArchivo, ""};
        }
        return new String[] {nombreArchivo.substring(0, punto), nombreArchivo.substring(punto + 1)};
    }

}
