/*
 * Tests report output two ways: through JSP pages served by ServidorEjemplo's embedded Jetty, and
 * through direct calls to the visualizer classes with proxy-built request and response objects.
 * The page tests rely on cookies surviving between requests, so that each GET in a test reaches
 * the same server session. In the direct tests, every proxy writes to salida and stores its
 * attributes in sesion.
 */
package ec.com.smx.framework.reports.util;

import static ec.com.smx.framework.reports.util.ServidorEjemplo.obtener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * La etiqueta report en el contenedor, y el visualizador llamado por su clase.
 */
public class ReportTagTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private final StringWriter salida = new StringWriter();
    private final Map<Object, Object> sesion = new HashMap<Object, Object>();

    @Before
    public void sesionNueva() {
        // HttpURLConnection keeps cookies through the default handler, so later requests in a test
        // send back the session cookie; a new manager per test starts a new session.
        CookieHandler.setDefault(new CookieManager());
    }

    @After
    public void sinCookies() {
        // Clearing the handler keeps this test's cookies out of later code in the same JVM.
        CookieHandler.setDefault(null);
    }

    private static String pagina(final String url) throws Exception {
        // obtener already fails on any status other than 200, so only successful bodies reach the
        // assertions.
        return new String(obtener(url), "UTF-8");
    }

    /** Request, sesion, contexto y response minimos: la sesion guarda sus atributos, la respuesta escribe en salida. */
    private Object simulado(final Class<?> tipo) {
        return Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] {tipo}, (proxy, metodo, args) -> {
            switch (metodo.getName()) {
                case "getWriter": return new PrintWriter(salida, true);
                case "setAttribute": return sesion.put(args[0], args[1]);
                case "getAttribute": return sesion.get(args[0]);
                // Methods that return an interface, such as getSession, get another proxy backed
                // by the same map and writer; all other methods return null.
                default: return metodo.getReturnType().isInterface() ? simulado(metodo.getReturnType()) : null;
            }
        });
    }

    @Test
    public void muestraLasFilasYLuegoElReporteDeLaSesionHastaElReset() throws Exception {
        final String enero = pagina("report.jsp?mes=enero");
        assertTrue(enero, enero.startsWith("<html><body><h1>ventas.rpt</h1>"));
        assertTrue(enero, enero.contains("<p>Quito | enero | 10</p>") && enero.contains("<p>Guayaquil | enero | 20</p>")
                && enero.contains("<p>Cuenca | enero | 30</p>"));
        // With no parameters, the page is expected to repeat the report kept in the session
        // exactly.
        assertEquals(enero, pagina("report.jsp"));

        // reset=true must replace the stored report, so nothing from the first month remains.
        final String febrero = pagina("report.jsp?mes=febrero&reset=true");
        assertTrue(febrero, febrero.contains("<p>Cuenca | febrero | 30</p>"));
        assertFalse(febrero.contains("enero"));
    }

    @Test
    public void conScopeSessionTomaRutaYFilasDeLaSesion() throws Exception {
        assertTrue(pagina("reporteSesion.jsp").contains("<p>Loja | 5</p>"));
    }

    @Test
    public void reporteInexistenteNoMuestraNada() throws Exception {
        assertEquals("", pagina("reporteInexistente.jsp"));
    }

    @Test
    public void generarSinDatosYMostrarElDeLaSesion() throws Exception {
        final File reporte = carpeta.newFile("vacio.rpt");
        final ReporteVisualizador visualizador = new ReporteVisualizador();
        // The key "r" is passed again to procesarReporteSesion below, which must find the report
        // generated here.
        visualizador.generarReporte(reporte.getPath(), (HttpServletRequest) simulado(HttpServletRequest.class),
                (HttpServletResponse) simulado(HttpServletResponse.class), "r");
        final String primera = salida.toString();
        assertTrue(primera, primera.contains("<h1>vacio.rpt</h1>") && !primera.contains("<p>"));
        visualizador.procesarReporteSesion((HttpServletRequest) simulado(HttpServletRequest.class),
                (HttpServletResponse) simulado(HttpServletResponse.class), "r");
        // Both calls write to the same salida, so the session copy must append an identical page.
        assertEquals(primera + primera, salida.toString());
    }

    @Test
    public void generarConSqlMuestraLasFilasDeLaConsulta() throws Exception {
        final File reporte = carpeta.newFile("ventas.rpt");
        // An in-memory H2 database lives only while a connection is open, so the report is
        // generated inside the try block.
        try (Connection conexion = DriverManager.getConnection("jdbc:h2:mem:ventas")) {
            conexion.createStatement().execute("CREATE TABLE VENTAS(CIUDAD VARCHAR(20), TOTAL INT);"
                    + "INSERT INTO VENTAS VALUES ('Quito', 10), ('Guayaquil', 20), ('Cuenca', 30)");
            new ReporteVisualizadorCrystalReports().generarReporte(reporte.getPath(),
                    "SELECT CIUDAD, TOTAL FROM VENTAS ORDER BY TOTAL DESC", conexion,
                    (HttpServletRequest) simulado(HttpServletRequest.class),
                    (HttpServletResponse) simulado(HttpServletResponse.class));
        }
        final String texto = salida.toString();
        assertTrue(texto, texto.contains("<h1>ventas.rpt</h1>"));
        // ORDER BY TOTAL DESC puts Cuenca (30) before Quito (10).
        assertTrue(texto, texto.indexOf("<p>Cuenca | 30</p>") < texto.indexOf("<p>Quito | 10</p>")
                && texto.contains("<p>Guayaquil | 20</p>"));
        // This SQL-and-connection overload is expected to leave the session untouched.
        assertTrue(sesion.isEmpty());
    }
}
