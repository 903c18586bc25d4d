/*
 * Checks ConcatenadorPdf, which collects PDFs passed as bytes through repeated concatenar calls
 * and returns the joined document from getDocument. In these tests the first flag of getDocument
 * turns on page numbering with the footer, and the second, with a URL, draws an image under every
 * page; the assertions cover page count, bookmark targets, footer text and drawing order.
 */
package ec.com.smx.framework.reports.util;

import static ec.com.smx.framework.reports.PdfPrueba.pdf;
import static ec.com.smx.framework.reports.PdfPrueba.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcatenadorPdfTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void concatenaYNumeraLasPaginasConElPie() throws Exception {
        final ConcatenadorPdf concatenador = new ConcatenadorPdf();
        concatenador.concatenar(pdf("A", 2));
        concatenador.concatenar(pdf("B", 1));
        final byte[] resultado = concatenador.getDocument(true, false, null);

        final PdfReader reader = new PdfReader(resultado);
        assertEquals(3, reader.getNumberOfPages());
        final List marcadores = SimpleBookmark.getBookmark(reader);
        // The third bookmark comes from B's only chapter, which moves from page 1 to page 3 after
        // A's two pages.
        assertTrue(((String) ((HashMap) marcadores.get(2)).get("Page")).startsWith("3 "));
        final String texto = texto(resultado);
        // "Página 3 de 3" counts pages over the whole joined document, not within each source.
        assertTrue(texto, texto.contains("Página 3 de 3") && texto.contains("B pagina 1"));
        assertTrue(texto, texto.contains("Teléfonos (000) 000-0000"));
    }

    @Test
    public void marcaDeAguaBajoCadaPagina() throws Exception {
        final File imagen = carpeta.newFile("fondo.png");
        // A new TYPE_INT_RGB image has all pixels zero, so this writes a 20 by 20 black PNG, later
        // passed as a file URL string.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", imagen);
        final ConcatenadorPdf concatenador = new ConcatenadorPdf();
        concatenador.concatenar(pdf("A", 2));
        final byte[] resultado = concatenador.getDocument(false, true, imagen.toURI().toURL().toString());

        final PdfReader reader = new PdfReader(resultado);
        for (int pagina = 1; pagina <= 2; pagina++) {
            final String contenido = new String(reader.getPageContent(pagina), "ISO-8859-1");
            // " Do" is the PDF operator that paints an image and "BT" opens a text block; drawing
            // the image first puts it beneath the page text.
            assertTrue(contenido, contenido.contains(" Do"));
            assertTrue(contenido.indexOf(" Do") < contenido.indexOf("BT"));
        }
        // With numbering off no footer text appears.
        assertFalse(texto(resultado).contains("Página"));
    }
}
