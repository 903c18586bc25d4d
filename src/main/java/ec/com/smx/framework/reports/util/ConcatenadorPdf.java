package ec.com.smx.framework.reports.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.SimpleBookmark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Concatenates PDF documents and stamps page numbers and watermarks on them
 */
public class ConcatenadorPdf {
	/**
	 * Bookmarks gathered from every appended PDF, already shifted to their page numbers in the
	 * combined output.
	 */
	private ArrayList master = new ArrayList();
	/**
	 * Number of pages appended so far. Each new PDF's bookmarks are shifted by this amount.
	 */
	private int pageOffset;
	private Document document;
	private PdfCopy writer;
	private ByteArrayOutputStream pdfDestino =  new ByteArrayOutputStream();

	public ConcatenadorPdf() {
		
		this.pageOffset = 0;
	}

	/**
	 * Appends the pages, bookmarks and form of the given PDF to the concatenated document
	 * @param pdf
	 * @throws IOException
	 * @throws com.lowagie.text.DocumentException
	 */
	public void concatenar(byte[] pdf) throws IOException, DocumentException {
		// we create a reader for a certain document
		PdfReader reader = new PdfReader(pdf);
		int numeroPaginas = reader.getNumberOfPages();
		List bookmarks = SimpleBookmark.getBookmark(reader);
		if (bookmarks != null) {
			if (pageOffset != 0) {
				// A bookmark on page 1 of the second PDF must point at page 4 of the output if the
				// first PDF had 3 pages.
				SimpleBookmark.shiftPageNumbers(bookmarks, pageOffset, null);
			}
			master.addAll(bookmarks);
		}
		// The offset is raised only after shifting, so the current PDF's bookmarks move by the
		// pages that come before it.
		pageOffset += numeroPaginas;

		if (document == null) {
			// The first page of the first PDF sets the page size of the output. The document and
			// writer are created once, on the first call.
			document = new Document(reader.getPageSizeWithRotation(1));
			writer = new PdfCopy(document, pdfDestino);
			document.open();
		}

		// we add content
		PdfImportedPage page;
		int i = 0;
		// PdfReader pages are 1-based, so i is incremented before use and covers 1..numeroPaginas.
		while (i < numeroPaginas) {
			i++;
			page = writer.getImportedPage(reader, i);
			writer.addPage(page);
		}
		PRAcroForm form = reader.getAcroForm();
		if (form != null) {
			writer.copyAcroForm(reader);
		}
	}

	/**
	 * Needs at least one prior call to concatenar, which creates the document and writer. Closing
	 * the document ends the concatenation. The url of the watermark image is read only when
	 * marcaDeAgua is true.
	 */
	public byte[] getDocument(boolean numerarPaginas, boolean marcaDeAgua, String url) throws IOException, DocumentException {
		if (master.size() > 0) {
			// Outlines must be set before close for them to be written.
			writer.setOutlines(master);
		}
		document.close();
		byte[] pdf =pdfDestino.toByteArray();
		if(numerarPaginas || marcaDeAgua){
			return numerarMarcar(pdf, numerarPaginas, marcaDeAgua, url);
		} else{
			return pdf;
		}
	}

	/**
	 * Produces a new PDF from the given bytes. The url is read only when marcaDeAgua is true.
	 */
	public byte[] numerarMarcar(byte[] pdf, boolean numerarPaginas, boolean marcaDeAgua, String url)
			throws IOException, DocumentException {
		PdfReader reader = new PdfReader(pdf);// Leer el pdf
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		PdfStamper stamp = new PdfStamper(reader, byteArrayOutputStream);
		BaseFont bf = BaseFont.createFont("Helvetica-Oblique","Cp1252",BaseFont.EMBEDDED);

		int numPaginas = reader.getNumberOfPages(); /* N totales de paginas */
		int i = 0; /* numero de página actual */

		// Se obtiene el tamaño de la página
		Rectangle rec = reader.getPageSizeWithRotation(1);

		Image img = null;
		if (marcaDeAgua) {
			img = Image.getInstance(new URL(url));
			// Centres the image using the first page's size, so every page gets the same position.
			img.setAbsolutePosition(rec.width() / 2 - img.width() / 2, rec.height() / 2 - img.height() / 2);
		}
		// The post-increment makes i run from 1 to numPaginas inside the loop.
		while (i++ < numPaginas) {

			if (marcaDeAgua) {
				// Under-content puts the image behind the existing page content. The numbering
				// below is drawn over it.
				PdfContentByte under = stamp.getUnderContent(i);
				under.addImage(img);
			}

			if (numerarPaginas) {
				/* Se posiciona y se escribe el N de pagina y el pie de pagina
				 * de acuerdo con las coordenadas indicadas. */
				PdfContentByte over = stamp.getOverContent(i);
				over.beginText();
				over.setFontAndSize(bf, 7);
				// Coordinates are in points from the bottom-left corner of the page.
				over.setTextMatrix(500, 30);
				over.showText("Página " + i + " de " + numPaginas);
				over.endText();
				
				over.beginText();
				over.setFontAndSize(bf, 7);
				over.setTextMatrix(40, 50);
				over.showText("Compania Ejemplo");
				over.endText();
				
				over.beginText();
				over.setFontAndSize(bf, 7);
				over.setTextMatrix(40, 40);
				over.showText("Avenida Ejemplo 100");
				over.endText();
				
				over.beginText();
				over.setFontAndSize(bf, 7);
				over.setTextMatrix(40, 30);
				over.showText("Teléfonos (000) 000-0000");
				over.endText();
			}

		}
		stamp.close();
		return byteArrayOutputStream.toByteArray();
	}

}
