package ec.com.smx.framework.reports.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.util.ResourceBundle;

/**
 * Static lookup for texts in the reportevisualizador bundle, the same bundle ReporteVisualizador
 * reads its configuration from.
 */
public class ReportMessages {

    /**
     * Define la constante BUNDLERESOURCE.
     */
    private static final String BUNDLERESOURCE = "ec.com.smx.framework.reports.util.reportevisualizador";

    /**
     * Define la constante resourceBundle.
     */
    private static ResourceBundle resourceBundle;

    /**
     * Creates a new instance of ReportMessages.
     */
    public ReportMessages() {

    }

    /**
     * Obtiene el mensaje asociado a la clave.
     * 
     * @param key la clave del mensaje.
     * @return el mensaje, o la propia clave si no se encuentra.
     */
    public static String getString(final String key) {
        // Any failure, whether a missing key or a bundle that failed to load and left the field
        // null, returns the key itself, so callers never get an exception.
        try {
            return ReportMessages.resourceBundle.getString(key);
        } catch (Exception ex) {
            return key;
        }
    }

    /**
     * Metodo main.
     * 
     * @param args argumentos
     */
    public static void main(final String[] args) {
        LogFramework.getLogger().info("{}",ReportMessages.getString("oacute.mayuscula"));
    }

    // Inicializador estatico
    static {
        try {
            // On failure the error is logged and the field stays null, and every getString then
            // falls back to its key.
            ReportMessages.resourceBundle = ResourceBundle
                    .getBundle(ReportMessages.BUNDLERESOURCE);
        } catch (Exception ex) {
        	LogFramework.getLogger().error("Error {}",ex);
        }
    }

}
