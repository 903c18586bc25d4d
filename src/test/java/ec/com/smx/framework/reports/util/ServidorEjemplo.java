package ec.com.smx.framework.reports.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Jetty con las paginas de ejemplo (y las de prueba de src/test/webapp) en un puerto libre de
 * 127.0.0.1, como las sirve mvn jetty:run: las clases compiladas hacen de WEB-INF/classes.
 */
public final class ServidorEjemplo {

    private static Server servidor;
    private static File temporal;

    private ServidorEjemplo() {
    }

    /** La carpeta temporal del contexto, donde las paginas guardan su copia (saveToServer). */
    public static synchronized File temporal() throws Exception {
        if (servidor == null) {
            temporal = Files.createTempDirectory("ejemplo").toFile();
            final WebAppContext contexto = new WebAppContext() {
                @Override
                public Resource getResource(final String ruta) throws MalformedURLException {
                    if (ruta.startsWith("/WEB-INF/classes/")) {
                        return Resource.newResource(new File("target/classes", ruta.substring(17)));
                    }
                    return super.getResource(ruta);
                }
            };
            contexto.setBaseResource(new ResourceCollection(new String[] {"example", "src/test/webapp"}));
            contexto.setContextPath("/");
            contexto.setTempDirectory(temporal);
            contexto.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
            contexto.addBean(new InicioJsp(contexto), true);
            servidor = new Server(new InetSocketAddress("127.0.0.1", 0));
            servidor.setHandler(contexto);
            servidor.start();
        }
        return temporal;
    }

    /** La respuesta a un GET de la pagina; el codigo de estado queda en la conexion. */
    public static HttpURLConnection pedir(final String pagina) throws Exception {
        temporal();
        final int puerto = ((ServerConnector) servidor.getConnectors()[0]).getLocalPort();
        final HttpURLConnection conexion = (HttpURLConnection) new URL("http://127.0.0.1:" + puerto + "/"
                + pagina).openConnection();
        conexion.getResponseCode();
        return conexion;
    }

    /** El cuerpo de la respuesta a un GET de la pagina, que debe responder 200. */
    public static byte[] obtener(final String pagina) throws Exception {
        final HttpURLConnection conexion = pedir(pagina);
        if (conexion.getResponseCode() != 200) {
            throw new AssertionError(pagina + " respondio " + conexion.getResponseCode());
        }
        final ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try (InputStream entrada = conexion.getInputStream()) {
            entrada.transferTo(cuerpo);
        }
        return cuerpo.toByteArray();
    }

    /** Inicia el soporte JSP (Jasper) del contexto antes que sus servlets. */
    private static final class InicioJsp extends AbstractLifeCycle
            implements ServletContextHandler.ServletContainerInitializerCaller {

        private final WebAppContext contexto;

        InicioJsp(final WebAppContext contexto) {
            this.contexto = contexto;
        }

        @Override
        protected void doStart() throws Exception {
            new JettyJasperInitializer().onStartup(null, contexto.getServletContext());
        }
    }
}
