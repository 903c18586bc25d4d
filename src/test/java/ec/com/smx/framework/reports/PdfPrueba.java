/*
 * Builds small PDFs with iText for the other tests and reads their text back with PDFBox, so a
 * test can write input files, run the code under test and compare page counts or extracted text.
 * The builders return the bytes or the file they wrote, which lets one call sit inside another, as
 * in escribir(archivo("a.pdf"), pdf("A", 2)). Every PDFBox document opened here is closed in a
 * finally block, even when text extraction fails.
 */
package ec.com.smx.framework.reports;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * PDFs hechos con iText para las pruebas, y lectura de su texto con PDFBox.
 */
public final class PdfPrueba {

    private PdfPrueba() {
    }

    /** Un PDF de tantas paginas, cada una con un capitulo (marcador) y el texto "prefijo pagina i". */
    public static byte[] pdf(final String prefijo, final int paginas) throws Exception {
        final ByteArrayOutputStream salida = new ByteArrayOutputStream();
        final Document documento = new Document();
        PdfWriter.getInstance(documento, salida);
        documento.open();
        // Each pass adds one numbered Chapter, which iText starts on a new page and lists in the
        // outline, so pdf("B", 2) gives two pages and two bookmarks; the merge and concatenation
        // tests count on both.
        for (int i = 1; i <= paginas; i++) {
            documento.add(new Chapter(new Paragraph(prefijo + " pagina " + i), i));
        }
        documento.close();
        return salida.toByteArray();
    }

    /** Un formulario de una pagina con un campo de texto por nombre. */
    public static File formulario(final File archivo, final String... campos) throws Exception {
        final Document documento = new Document();
        final PdfWriter writer = PdfWriter.getInstance(documento, Files.newOutputStream(archivo.toPath()));
        documento.open();
        documento.add(new Paragraph("Formulario"));
        for (int i = 0; i < campos.length; i++) {
            // Field i spans x 50 to 300 and y 700-40i to 720-40i, so the first field sits at
            // 700-720 and the second at 660-680; the lower edge stays non-negative only for i up
            // to 17.
            writer.addAnnotation(new TextField(writer, new Rectangle(50, 700 - 40 * i, 300, 720 - 40 * i),
                    campos[i]).getTextField());
        }
        documento.close();
        return archivo;
    }

    public static File escribir(final File archivo, final byte[] contenido) throws Exception {
        Files.write(archivo.toPath(), contenido);
        return archivo;
    }

    public static int paginas(final File pdf) throws Exception {
        return new PdfReader(pdf.getPath()).getNumberOfPages();
    }

    public static String texto(final byte[] pdf) throws Exception {
        // Loads from bytes so callers can pass a PDF held in memory, such as a servlet response or
        // a concatenation result.
        final PDDocument documento = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            return new PDFTextStripper().getText(documento);
        } finally {
            documento.close();
        }
    }

    public static String texto(final File pdf) throws Exception {
        return texto(Files.readAllBytes(pdf.toPath()));
    }

    /** El texto de una sola pagina. */
    public static String texto(final File pdf, final int pagina) throws Exception {
        final PDDocument documento = PDDocument.load(pdf);
        try {
            final PDFTextStripper stripper = new PDFTextStripper();
            // Start and end are the same 1-based page number, so only that page's text is
            // returned; a page with no text gives only whitespace, which callers trim to "".
            stripper.setStartPage(pagina);
            stripper.setEndPage(pagina);
            return stripper.getText(documento);
        } finally {
            documento.close();
        }
    }
}
