/*
 * Tests PDFReport with a JasperReports design written on the fly: field and parameter names read
 * from a JRXML file or a compiled report, the "0" results for failures and for reports without
 * subreports, and three report runs that write PDF and HTML files. The design prints TITULO and
 * PIE_PAGINA in its title band and one "Fila nombre cantidad" line per data row, so the extracted
 * PDF text shows which parameters and rows reached the output.
 */
package ec.com.smx.framework.reports.pdf.jasper.tools;

import static ec.com.smx.framework.reports.PdfPrueba.texto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.com.smx.framework.common.util.Value;
import ec.com.smx.framework.reports.pdf.jasper.datasource.GenericReportDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFReportTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Un reporte con los parametros TITULO y PIE_PAGINA, los extra, y los campos nombre y cantidad. */
    private File jrxml(final String parametrosExtra) throws Exception {
        // Always writes ventas.jrxml in the folder root, so the outputs asserted later,
        // ventas_out.pdf, ventas_out.html and ventas.pdf, appear beside it; parametrosExtra goes
        // in as raw XML between the parameters and the fields.
        final File archivo = new File(carpeta.getRoot(), "ventas.jrxml");
        final String campo = "<textField><reportElement x=\"0\" y=\"0\" width=\"500\" height=\"20\"/>"
                + "<textFieldExpression class=\"java.lang.String\"><![CDATA[%s]]></textFieldExpression></textField>";
        Files.write(archivo.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE jasperReport PUBLIC "
                + "\"//JasperReports//DTD Report Design//EN\" \"http://jasperreports.sourceforge.net/dtds/jasperreport.dtd\">\n"
                + "<jasperReport name=\"ventas\" pageWidth=\"595\" pageHeight=\"842\" columnWidth=\"555\" "
                + "leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">"
                + "<parameter name=\"TITULO\" class=\"java.lang.String\"/>"
                + "<parameter name=\"PIE_PAGINA\" class=\"java.lang.String\"/>" + parametrosExtra
                + "<field name=\"nombre\" class=\"java.lang.String\"/><field name=\"cantidad\" class=\"java.lang.Integer\"/>"
                + "<title><band height=\"20\">" + String.format(campo, "\"Titulo \" + $P{TITULO} + \" pie \" + $P{PIE_PAGINA}")
                + "</band></title><detail><band height=\"20\">"
                + String.format(campo, "\"Fila \" + $F{nombre} + \" \" + $F{cantidad}")
                + "</band></detail></jasperReport>").getBytes("UTF-8"));
        return archivo;
    }

    private static Object[][] filas() {
        // The values follow the field order {"nombre", "cantidad"} given to the data source, and
        // 10 and 20 box to Integer to match the class of cantidad.
        return new Object[][] {{"Quito", 10}, {"Guayaquil", 20}};
    }

    @Test
    public void nombresDeCamposYParametros() throws Exception {
        final File archivo = jrxml("<parameter name=\"SUBREPORT_DETALLE\" class=\"java.lang.Object\"/>"
                + "<parameter name=\"SUBDATASOURCE_DETALLE\" class=\"java.lang.Object\"/>");
        assertArrayEquals(new String[] {"nombre", "cantidad"}, PDFReport.getJRFieldNames(archivo.getPath()));
        final List<String> parametros = Arrays.asList(PDFReport.getJRParameterNames(archivo.getPath()));
        // containsAll rather than equality, so the check does not depend on any other parameter
        // names the call may also return.
        assertTrue(parametros.containsAll(Arrays.asList("TITULO", "PIE_PAGINA", "SUBREPORT_DETALLE")));

        final JasperReport reporte = JasperCompileManager.compileReport(archivo.getPath());
        assertEquals(Arrays.asList("nombre", "cantidad"), PDFReport.getJRFieldsNames(reporte));
        // getMapParameters maps each parameter name to itself, here "TITULO" to "TITULO"; the same
        // value shows up in the title when startReport runs below.
        assertEquals("TITULO", PDFReport.getMapParameters(reporte).get("TITULO"));
        // Of the two extra parameters, the subreport list holds only SUBREPORT_DETALLE and the
        // subdatasource list only SUBDATASOURCE_DETALLE.
        assertArrayEquals(new String[] {"SUBREPORT_DETALLE"}, PDFReport.getJRParametersSubReporNameString(reporte));
        assertArrayEquals(new String[] {"SUBDATASOURCE_DETALLE"},
                PDFReport.getJRParametersSubDataSourceNameString(reporte));
    }

    @Test
    public void fallosYReportesSinSubreportesDanCeroYMensaje() throws Exception {
        // A null design does not throw: the result puts "0" first and a message starting with
        // "Error:: " second, so callers must test the first element instead of catching an
        // exception.
        final String[] error = PDFReport.getJRFieldNames((JasperDesign) null);
        assertEquals("0", error[0]);
        assertTrue(error[1].startsWith("Error:: "));
        assertEquals("0", PDFReport.getJRParameterNames((JasperReport) null)[0]);

        final JasperReport reporte = JasperCompileManager.compileReport(jrxml("").getPath());
        // A report without such parameters gives "0" and an explanatory message rather than an
        // empty array.
        assertArrayEquals(new String[] {"0", "El reporte no tiene subreportes definidos"},
                PDFReport.getJRParametersSubReporNameString(reporte));
        assertArrayEquals(new String[] {"0", "El reporte no tiene subdatasources"},
                PDFReport.getJRParametersSubDataSourceNameString(reporte));
    }

    @Test
    public void genReportConFlujoEscribeArchivosYFlujoConTodasLasFilas() throws Exception {
        final File archivo = jrxml("");
        final File jasper = new File(carpeta.getRoot(), "ventas.jasper");
        final ByteArrayOutputStream flujo = new ByteArrayOutputStream();
        // This variant sends the PDF to the given stream and also leaves ventas_out.pdf and
        // ventas_out.html next to the design.
        PDFReport.genReport(archivo.getPath(), jasper.getPath(),
                new Value[] {new Value("TITULO", "Ventas"), new Value("PIE_PAGINA", "omitido")},
                new GenericReportDataSource(new String[] {"nombre", "cantidad"}, filas()), flujo);

        final String texto = texto(flujo.toByteArray());
        // "pie null" shows that the PIE_PAGINA value passed above does not reach the report, while
        // TITULO does.
        assertTrue(texto, texto.contains("Titulo Ventas pie null"));
        assertTrue(texto, texto.contains("Fila Quito 10") && texto.contains("Fila Guayaquil 20"));
        // The PDF written to the stream and ventas_out.pdf hold the same text.
        assertEquals(texto, texto(new File(carpeta.getRoot(), "ventas_out.pdf")));
        final String html = new String(Files.readAllBytes(new File(carpeta.getRoot(), "ventas_out.html").toPath()), "UTF-8");
        assertTrue(html.contains("Fila Quito 10"));
    }

    @Test
    public void genReportSinFlujoCargaElJasperCompilado() throws Exception {
        final File archivo = jrxml("");
        // Without a stream only the files are produced; only TITULO is passed, so PIE_PAGINA is
        // not set.
        PDFReport.genReport(archivo.getPath(), new File(carpeta.getRoot(), "ventas.jasper").getPath(),
                new Value[] {new Value("TITULO", "Anual")},
                new GenericReportDataSource(new String[] {"nombre", "cantidad"}, filas()));
        final String texto = texto(new File(carpeta.getRoot(), "ventas_out.pdf"));
        assertTrue(texto, texto.contains("Titulo Anual") && texto.contains("Fila Quito 10")
                && texto.contains("Fila Guayaquil 20"));
        assertTrue(new File(carpeta.getRoot(), "ventas_out.html").isFile());
    }

    @Test
    public void startReportDejaLosArchivosEnLaCarpeta() throws Exception {
        jrxml("");
        final List<Object[]> filas = Arrays.asList(filas());
        // startReport gets just the folder and the base name "ventas" and finds the design written
        // above; with "S" it also writes ventas.pdf. No parameter values are passed, so the title
        // shows TITULO with its own name as value and PIE_PAGINA as null.
        PDFReport.startReport(carpeta.getRoot().getPath(), "ventas", filas, "S");
        final String flujo = texto(new File(carpeta.getRoot(), "ventas.pdf"));
        assertTrue(flujo, flujo.contains("Titulo TITULO pie null") && flujo.contains("Fila Guayaquil 20"));
        assertTrue(texto(new File(carpeta.getRoot(), "ventas_out.pdf")).contains("Fila Quito 10"));

        // Deleting both files first makes the second run's ventas_out.pdf provably new and lets
        // the last check show that "N" skips ventas.pdf.
        new File(carpeta.getRoot(), "ventas.pdf").delete();
        new File(carpeta.getRoot(), "ventas_out.pdf").delete();
        PDFReport.startReport(carpeta.getRoot().getPath(), "ventas", filas, "N");
        assertTrue(texto(new File(carpeta.getRoot(), "ventas_out.pdf")).contains("Fila Guayaquil 20"));
        assertFalse(new File(carpeta.getRoot(), "ventas.pdf").exists());
    }
}
