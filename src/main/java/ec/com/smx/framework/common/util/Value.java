package ec.com.smx.framework.common.util;

/**
 * Par nombre-valor, usado para los campos de un formulario PDF y los parametros de un reporte.
 */
public class Value {

    /** El nombre. */
    private String nombre;

    /** El valor. */
    private String valor;

    /**
     * Crea una nueva instancia de la clase.
     * 
     * @param nombre el nombre.
     * @param valor el valor.
     */
    public Value(final String nombre, final String valor) {
        this.nombre = nombre;
        this.valor = valor;
    }

    /**
     * Obtiene el nombre.
     * 
     * @return el nombre.
     */
    public String getNombre() {
        return this.nombre;
    }

    /**
     * Obtiene el valor.
     * 
     * @return el valor.
     */
    public String getValor() {
        return this.valor;
    }

}
