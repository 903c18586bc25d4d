/*
 * Requests the example pages through ServidorEjemplo and checks the PDFs that the pdfOutput,
 * fopOutput and fopOutputHtml tags return: accented text, page size, image count, response
 * headers, copies left in the server's temporary folder, and status 500 for malformed bodies. The
 * helpers read the first page with iText for size and images and use PDFBox for text.
 */
package ec.com.smx.framework.reports.util;

import static ec.com.smx.framework.reports.PdfPrueba.texto;
import static ec.com.smx.framework.reports.util.ServidorEjemplo.obtener;
import static ec.com.smx.framework.reports.util.ServidorEjemplo.pedir;
import static ec.com.smx.framework.reports.util.ServidorEjemplo.temporal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Las etiquetas pdfOutput, fopOutput y fopOutputHtml en el contenedor, con las paginas de ejemplo.
 */
public class EtiquetasPdfTest {

    private static void assertTamano(final int ancho, final int alto, final byte[] pdf) throws Exception {
        // The size takes rotation into account and is rounded to whole points, so A4 portrait
        // reads 595 by 842 and a landscape page swaps the two numbers.
        final Rectangle pagina = new PdfReader(pdf).getPageSizeWithRotation(1);
        assertEquals(ancho, Math.round(pagina.width()));
        assertEquals(alto, Math.round(pagina.height()));
    }

    /** El tipo PDF lo pone la etiqueta, con el nombre del archivo y si se guarda o se muestra. */
    private static void assertPdfComo(final String disposicion, final String pagina) throws Exception {
        final HttpURLConnection conexion = pedir(pagina);
        assertTrue(conexion.getContentType(), conexion.getContentType().startsWith("application/pdf"));
        // Compared as an exact string, so both the inline or attachment choice and the quoted file
        // name must match.
        assertEquals(disposicion, conexion.getHeaderField("Content-Disposition"));
    }

    /** Cuantas imagenes dibuja la primera pagina. */
    private static int imagenes(final byte[] pdf) throws Exception {
        // ISO-8859-1 turns each byte into one char, so the binary content stream decodes without
        // loss; "q a Do b Do Q" splits into three parts, giving 2. split drops trailing empty
        // strings, so content ending exactly in " Do" would count one less.
        return new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1").split(" Do").length - 1;
    }

    @Test
    public void pdfOutputHtmlConAcentosEImagenRelativa() throws Exception {
        // la pagina pasa inputType vacio, que como todo lo que no es XML cae en HTML
        final byte[] pdf = obtener("pdfOutput.jsp");
        final String texto = texto(pdf);
        assertTrue(texto, texto.contains("Año fiscal, señal, acción, ÑANDÚ, Éxito, índice, último."));
        assertTrue(texto, texto.contains("Quito") && texto.contains("Cuenca"));
        // Without pageSize the page is A4 portrait; A4_H gives 842 by 595 and A3 gives 842 by
        // 1191.
        assertTamano(595, 842, pdf);
        // Two image draws on page 1 show that the relative image references were resolved.
        assertEquals(2, imagenes(pdf));
        assertTamano(842, 595, obtener("pdfOutput.jsp?pageSize=A4_H"));
        assertTamano(842, 1191, obtener("pdfOutput.jsp?pageSize=A3"));
    }

    @Test
    public void pdfOutputXml() throws Exception {
        final byte[] pdf = obtener("pdfOutputXml.jsp");
        assertTrue(texto(pdf).contains("Año fiscal, señal, acción."));
        assertTamano(420, 595, pdf);
        // The tag sets the PDF type and an inline disposition with the name ventas.pdf.
        assertPdfComo("inline; filename=\"ventas.pdf\"", "pdfOutputXml.jsp");
    }

    @Test
    public void fopOutputXhtmlConEntidadesYCopiaEnElServidor() throws Exception {
        final File copia = new File(temporal(), "fopOutput.pdf");
        // Deleting the copy first makes the last comparison prove that this request wrote it.
        copia.delete();
        final byte[] pdf = obtener("fopOutput.jsp?inputType=xhtml");
        final String texto = texto(pdf);
        assertTrue(texto, texto.contains("Año fiscal: señal, acción, Ñandú, Éxito."));
        assertTrue(texto, texto.contains("Cuenca"));
        assertEquals(2, imagenes(pdf));
        assertEquals(texto, texto(copia));
    }

    @Test
    public void fopOutputXslFo() throws Exception {
        final byte[] pdf = obtener("fopOutputFo.jsp");
        assertTrue(texto(pdf).contains("Año fiscal: acción, Éxito."));
        assertTamano(420, 595, pdf);
        // This page asks for an attachment named output.pdf instead of inline display.
        assertPdfComo("attachment; filename=\"output.pdf\"", "fopOutputFo.jsp");
    }

    @Test
    public void fopOutputHtmlNumeradoConFondoYCopia() throws Exception {
        final byte[] pdf = obtener("fopOutputHtml.jsp");
        final String texto = texto(pdf);
        assertTrue(texto, texto.contains("Año fiscal, señal, acción, Ñandú.") && texto.contains("Segunda"));
        assertTrue(texto, texto.contains("Página 1 de 1") && texto.contains("Teléfonos (000) 000-0000"));
        assertEquals(2, imagenes(pdf));
        // The copy kept by the server must match the response byte for byte, not just by text.
        assertArrayEquals(pdf, Files.readAllBytes(new File(temporal(), "fopOutputHtml.pdf").toPath()));
    }

    @Test
    public void fopOutputHtmlConPlantillaPropiaSinNumerar() throws Exception {
        final byte[] pdf = obtener("fopOutputHtmlPlantilla.jsp");
        final String texto = texto(pdf);
        assertTrue(texto, texto.contains("Resumen anual") && texto.contains("Cierre de diciembre."));
        assertFalse(texto.contains("Página"));
        // The page's own template sets 595 wide by 420 high and adds no numbering footer.
        assertTamano(595, 420, pdf);
    }

    @Test
    public void cuerpoMalFormado() throws Exception {
        // Malformed bodies give HTTP 500 for the default input type, for inputType=xml and for the
        // fopOutputHtml tag.
        assertEquals(500, pedir("fopOutputMalformado.jsp").getResponseCode());
        assertEquals(500, pedir("fopOutputMalformado.jsp?inputType=xml").getResponseCode());
        assertEquals(500, pedir("fopOutputHtmlMalformado.jsp").getResponseCode());
    }
}
