package ec.com.smx.framework.common.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto unico de acceso al log del framework. Entrega un Logger de SLF4J, que admite los
 * marcadores {} y una excepcion como ultimo argumento.
 */
public final class LogFramework {

    /** El logger del framework. */
    private static final Logger LOGGER = LoggerFactory.getLogger("ec.com.smx.framework");

    /**
     * Constructor privado.
     */
    private LogFramework() {
    }

    /**
     * Obtiene el logger del framework.
     * 
     * @return el logger.
     */
    public static Logger getLogger() {
        return LogFramework.LOGGER;
    }

}
