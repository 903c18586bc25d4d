package ec.com.smx.framework.common.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.util.ResourceBundle;

/**
 * Textos del bundle de mensajes del framework.
 */
public final class MessagesUtil {

    /** El nombre del bundle. */
    private static final String BUNDLERESOURCE = "ec.com.smx.framework.common.util.mensajes";

    /** El bundle; queda nulo si no se pudo cargar. */
    private static ResourceBundle resourceBundle;

    static {
        try {
            MessagesUtil.resourceBundle = ResourceBundle.getBundle(MessagesUtil.BUNDLERESOURCE);
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
        }
    }

    /**
     * Constructor privado.
     */
    private MessagesUtil() {
    }

    /**
     * Obtiene el mensaje asociado a la clave.
     * 
     * @param key la clave del mensaje.
     * @return el mensaje, o la propia clave si no se encuentra.
     */
    public static String getString(final String key) {
        try {
            return MessagesUtil.resourceBundle.getString(key);
        } catch (Exception ex) {
            return key;
        }
    }

}
