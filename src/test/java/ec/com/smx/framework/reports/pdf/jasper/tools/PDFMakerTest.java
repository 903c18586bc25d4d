/*
 * Exercises the static PDF helpers of PDFMaker on files in a JUnit temporary folder: FDF export
 * and plain copy, merging a folder, reading and filling form fields, flattening, concatenation
 * with bookmarks, and failures. Inputs come from PdfPrueba; results are read back with iText's
 * PdfReader, FdfReader and AcroFields or compared through PDFBox text. Each test gets a new empty
 * folder, so file names such as form.pdf can repeat from one test to the next.
 */
package ec.com.smx.framework.reports.pdf.jasper.tools;

import static ec.com.smx.framework.reports.PdfPrueba.escribir;
import static ec.com.smx.framework.reports.PdfPrueba.formulario;
import static ec.com.smx.framework.reports.PdfPrueba.paginas;
import static ec.com.smx.framework.reports.PdfPrueba.pdf;
import static ec.com.smx.framework.reports.PdfPrueba.texto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.FdfReader;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

import ec.com.smx.framework.common.util.Value;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFMakerTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Only builds the path inside the temporary folder; the file exists once something writes it.
     */
    private File archivo(final String nombre) {
        return new File(carpeta.getRoot(), nombre);
    }

    /**
     * The tests expect getField on the returned AcroFields to give "" for a field that was never
     * filled.
     */
    private static AcroFields campos(final File pdf) throws Exception {
        return new PdfReader(pdf.getPath()).getAcroFields();
    }

    @Test
    public void copiaPDFtoFDFYCopiarPDF() throws Exception {
        final File origen = escribir(archivo("a.pdf"), pdf("A", 2));
        PDFMaker.copiaPDFtoFDF(origen.getPath(), archivo("a.fdf").getPath(),
                new Value[] {new Value("nombre", "Ana")});
        final FdfReader fdf = new FdfReader(archivo("a.fdf").getPath());
        assertEquals("Ana", fdf.getFieldValue("nombre"));
        // The FDF keeps the given value and points back to the source PDF by the very path it was
        // given.
        assertEquals(origen.getPath(), fdf.getFileSpec());

        PDFMaker.copiarPDF(origen.getPath(), archivo("copia.pdf").getPath());
        assertEquals(texto(origen), texto(archivo("copia.pdf")));
    }

    @Test
    public void mergePdfFilesDejaCadaArchivoEnPaginaImpar() throws Exception {
        final File entrada = carpeta.newFolder("entrada");
        escribir(new File(entrada, "a.pdf"), pdf("A", 3));
        escribir(new File(entrada, "b.pdf"), pdf("B", 3));
        PDFMaker.mergePdfFiles(entrada.getPath(), archivo("union.pdf").getPath());

        // Three pages from each file plus one blank page: after the first file's three pages a
        // blank page 4 is added so the second file starts on odd page 5.
        assertEquals(7, paginas(archivo("union.pdf")));
        assertEquals("", texto(archivo("union.pdf"), 4).trim());
        // Only "pagina 1" is checked, so the assertion holds whichever of the two files is merged
        // first.
        assertTrue(texto(archivo("union.pdf"), 5).contains("pagina 1"));
    }

    @Test
    public void camposDelFormularioPorPosicionYPorNombreEnLaCopia() throws Exception {
        final File form = formulario(archivo("form.pdf"), "nombre", "ciudad");
        assertArrayEquals(new String[] {"nombre", "ciudad"}, PDFMaker.retornaListaCampos(form.getPath()));

        // Values go to fields by position, and the result is written as n_form.pdf beside the
        // template, which itself stays unfilled.
        PDFMaker.setField(form.getPath(), new String[] {"Ana", "Quito"});
        assertEquals("Ana", campos(archivo("n_form.pdf")).getField("nombre"));
        assertEquals("Quito", campos(archivo("n_form.pdf")).getField("ciudad"));
        assertEquals("", campos(form).getField("nombre"));

        PDFMaker.setField(form.getPath(), new Value[] {new Value("ciudad", "Loja")});
        // nombre is empty again after the name-based call, so that overload rebuilds n_form.pdf
        // from the template instead of adding to the previous copy.
        assertEquals("", campos(archivo("n_form.pdf")).getField("nombre"));
        assertEquals("Loja", campos(archivo("n_form.pdf")).getField("ciudad"));
    }

    @Test
    public void fillFormAplanaLosValores() throws Exception {
        final File form = formulario(archivo("form.pdf"), "nombre", "ciudad");
        PDFMaker.fillForm(form.getPath(), archivo("lleno.pdf").getPath(),
                new Value[] {new Value("nombre", "Ana"), new Value("ciudad", "Quito")});
        // Flattening leaves no form fields at all; the values survive only as text drawn on the
        // page.
        assertTrue(campos(archivo("lleno.pdf")).getFields().isEmpty());
        final String texto = texto(archivo("lleno.pdf"));
        assertTrue(texto, texto.contains("Ana") && texto.contains("Quito"));
    }

    @Test
    public void concatenarPDFDesplazaLosMarcadores() throws Exception {
        // The last array element is the output path and the ones before it are the inputs, in
        // order.
        PDFMaker.concatenarPDF(new String[] {escribir(archivo("a.pdf"), pdf("A", 3)).getPath(),
            escribir(archivo("b.pdf"), pdf("B", 2)).getPath(), archivo("ab.pdf").getPath()});
        assertEquals(5, paginas(archivo("ab.pdf")));
        final List marcadores = SimpleBookmark.getBookmark(new PdfReader(archivo("ab.pdf").getPath()));
        assertEquals(5, marcadores.size());
        // Bookmark index 3 is B's first chapter; its "Page" entry begins with the page number,
        // which moves from 1 in b.pdf to 4 after the three pages of a.pdf.
        assertTrue(((String) ((HashMap) marcadores.get(3)).get("Page")).startsWith("4 "));
        assertTrue(texto(archivo("ab.pdf"), 4).contains("B pagina 1"));
    }

    @Test
    public void concatenarPDFFormsConservaLosCamposDeAmbos() throws Exception {
        PDFMaker.concatenarPDFForms(formulario(archivo("f1.pdf"), "nombre").getPath(),
                formulario(archivo("f2.pdf"), "ciudad").getPath(), archivo("f.pdf").getPath());
        assertEquals(2, paginas(archivo("f.pdf")));
        // Each form brings its single field, nombre and ciudad, so two fields are expected in the
        // joined file.
        assertEquals(2, campos(archivo("f.pdf")).getFields().size());
        assertTrue(campos(archivo("f.pdf")).getFields().containsKey("ciudad"));
    }

    @Test
    public void losFallosLleganAlLlamador() throws Exception {
        final String falta = archivo("falta.pdf").getPath();
        final String forma = formulario(archivo("form.pdf"), "nombre").getPath();
        assertThrows(Exception.class, () -> PDFMaker.copiarPDF(falta, archivo("c.pdf").getPath()));
        final Document documento = new Document();
        // copyPDFDocument needs a PdfCopy on an open Document; this one writes into memory and
        // only serves as a target, while the input is a text file, so the failure comes from
        // reading it.
        final PdfCopy copia = new PdfCopy(documento, new ByteArrayOutputStream());
        documento.open();
        final File texto = escribir(archivo("texto.pdf"), "no es un PDF".getBytes("UTF-8"));
        assertThrows(Exception.class, () -> PDFMaker.copyPDFDocument(new FileInputStream(texto), copia));
        assertThrows(Exception.class, () -> PDFMaker.mergePdfFiles(falta, archivo("u.pdf").getPath()));
        assertThrows(Exception.class, () -> PDFMaker.fillForm(falta, archivo("l.pdf").getPath(), new Value[0]));
        // The missing file sits after a valid form in the input list, so the failure must reach
        // the caller even when part of the work has already run.
        assertThrows(Exception.class, () -> PDFMaker.concatenarPDF(new String[] {forma, falta, archivo("a.pdf").getPath()}));
        assertThrows(Exception.class, () -> PDFMaker.concatenarPDFForms(forma, falta, archivo("f.pdf").getPath()));

        // sin plantilla que copiar, no se llena la copia n_ que quedo de antes
        formulario(archivo("n_falta.pdf"), "nombre");
        assertThrows(Exception.class, () -> PDFMaker.setField(falta, new String[] {"Ana"}));
        assertEquals("", campos(archivo("n_falta.pdf")).getField("nombre"));
    }
}
