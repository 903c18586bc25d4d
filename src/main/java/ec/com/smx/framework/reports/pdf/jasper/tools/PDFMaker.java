package ec.com.smx.framework.reports.pdf.jasper.tools;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.FdfWriter;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.SimpleBookmark;

import ec.com.smx.framework.common.logging.LogFramework;
import ec.com.smx.framework.common.util.FileUtil;
import ec.com.smx.framework.common.util.Value;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.pdfbox.examples.AbstractExample;
import org.pdfbox.exceptions.COSVisitorException;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDDocumentCatalog;
import org.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.pdfbox.pdmodel.interactive.form.PDField;

public class PDFMaker extends AbstractExample {

	/**
	 * Generar un archivo fdf a partir de uno pdf.
	 * 
	 * @param spdfFile
	 *            cadena de caracteres con la ruta del archivo pdf.
	 * @param sfdfFile
	 *            cadena de caracteres con la ruta del archivo fdf.
	 * @param campos
	 *            arreglo de cuolple (nombre-valor).
	 * @throws Exception
	 *             si hay error.
	 */
	public static void copiaPDFtoFDF(String spdfFile, String sfdfFile,
			Value[] campos) throws Exception {
		// The FDF gets one name/value pair per Value, and setFile links it to the given PDF path.
		FdfWriter fdf = new FdfWriter();

		for (int i = 0; i < campos.length; i++) {
			fdf.setFieldAsString(campos[i].getNombre(), campos[i].getValor());
		}
		fdf.setFile(spdfFile);
		FileOutputStream fos = new FileOutputStream(sfdfFile);
		fdf.writeTo(fos);
	}

	/**
	 * copia el documento pdf con los datos que se le ingresó.
	 * 
	 * @param spdfFileOrigen
	 *            cadena del archivo origne.
	 * @param spdfFileCopia
	 *            cadena de caracteres que indica la ruta del archivo copia.
	 * @throws Exception
	 *             si hay error.
	 */
	public static void copiarPDF(final String spdfFileOrigen,
			final String spdfFileCopia) throws Exception {

		try {
			FileInputStream firstPDF = new FileInputStream(spdfFileOrigen);

			PdfReader pdfReader = new PdfReader(firstPDF);

			// Pages are numbered from 1. The first page's size and rotation set the size of the
			// whole copy.
			Document document = new Document(pdfReader
					.getPageSizeWithRotation(1));

			PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(
					spdfFileCopia));

			// The document must be open before pages can be added.
			document.open();

			// El primer stream ya fue consumido por el lector, se abre otro.
			copyPDFDocument(new FileInputStream(spdfFileOrigen), pdfCopy);

			document.close();
		} catch (Exception e) {
			LogFramework.getLogger().error("ERROR: Opening PDF 's -   " + e);
			throw e;
		}
	}

	public static void copyPDFDocument(FileInputStream pdfFile,
			PdfCopy pdfCopy) throws Exception {
		int i = 0;
		int nbrOfPages = 0;
		try {
			LogFramework.getLogger().info("Antes de copiar ");
			PdfReader pdfReader = new PdfReader(pdfFile);

			nbrOfPages = pdfReader.getNumberOfPages();

			// Incrementing before use visits pages 1 through nbrOfPages.
			for (i = 0; i < nbrOfPages;) {
				i++;
				PdfImportedPage page = pdfCopy.getImportedPage(pdfReader, i);
				pdfCopy.addPage(page);
			}
			// The form is copied only when the source actually has one.
			PRAcroForm form = pdfReader.getAcroForm();
			if (form != null) {
				LogFramework.getLogger().info("copyAcroForm ");
				pdfCopy.copyAcroForm(pdfReader);
			}

		} catch (Exception e) {
			// Errors are logged and rethrown, so the caller can tell a partial copy from a full
			// one.
			LogFramework.getLogger().error("Error first read: " + e);
			throw e;
		}
	}

	public static void mergePdfFiles(String dirpath, String sfileout)
			throws Exception {
		File directory = null, files[] = null;
		Document document = null;
		PdfCopy writer = null;
		FileOutputStream salida = null;
		PdfReader reader = null;
		PdfImportedPage page = null;
		int i, j, pagecount = 0, readerpages = 0;

		try {
			// document is always null at this point, so the output is always created.
			if (document == null) {

				document = new Document();
				salida = new FileOutputStream(sfileout);
				writer = new PdfCopy(document, salida);
				document.open();
			}

			directory = new File(dirpath);

			// Every entry in the directory is read as a PDF. The listing order is not guaranteed
			// by File.listFiles.
			files = directory.listFiles();

			for (i = 0; i < files.length; i++) {
				// pagecount counts output pages. After a 3-page file it is 3, so a blank page is
				// added and the next file starts on page 5.
				if ((pagecount % 2) == 1) {
					// create a blank page to support 2-sided printing, so the
					// next file starts on an odd page: PdfCopy only takes
					// imported pages, so it comes from a one-page blank PDF
					ByteArrayOutputStream blanco = new ByteArrayOutputStream();
					Document hoja = new Document(reader.getPageSizeWithRotation(1));
					PdfWriter hojaWriter = PdfWriter.getInstance(hoja, blanco);
					hoja.open();
					hojaWriter.setPageEmpty(false);
					hoja.close();
					writer.addPage(writer.getImportedPage(new PdfReader(blanco.toByteArray()), 1));
					pagecount++;

					LogFramework.getLogger().info("Added a blank page.");
				}

				reader = new PdfReader(files[i].getAbsolutePath());

				// Named destinations are resolved before copying so that links inside the file
				// keep their targets.
				reader.consolidateNamedDestinations();

				readerpages = reader.getNumberOfPages();

				for (j = 1; j <= readerpages; j++) {
					page = writer.getImportedPage(reader, j);
					writer.addPage(page);
					pagecount++;

					LogFramework.getLogger().info("Processed page " + j);
				}
			}

			document.close();

		} catch (Exception e) {
			LogFramework.getLogger().error("Error", e);
			if (salida != null) {
				salida.close();
			}
			throw e;
		}
	}

	public void setField(PDDocument pdfDocument, String name, String value)
			throws IOException {
		PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
		PDAcroForm acroForm = docCatalog.getAcroForm();
		PDField field = acroForm.getField(name);
		if (field != null) {
			field.setValue(value);
		} else {
			LogFramework.getLogger().error(
					"No se encontró el campo con el nombre:" + name);
		}
	}

	private static void setField(final String[] args) throws IOException,
			COSVisitorException {
		PDDocument pdf = null;
		try {
			// Exactly three values are expected: the file, the field name and the value. Any other
			// count only logs the usage.
			if (args.length != 3) {
				usage();
			} else {
				PDFMaker copiaPDF = new PDFMaker();
				pdf = PDDocument.load(args[0]);
				copiaPDF.setField(pdf, args[1], args[2]);
				// The file is overwritten in place, so every field costs one full load and save.
				pdf.save(args[0]);
			}
		} finally {
			if (pdf != null) {
				pdf.close();
			}
		}
	}

	public static String nuevoPDF(String spdf) throws IOException,
			COSVisitorException {
		String npdf = spdf;
		try {
			File fpdf = new File(spdf);

			LogFramework.getLogger().info(
					fpdf.getName() + "::" + fpdf.getParent());

			// The copy gets an "n_" prefix in the same folder, for example /d/f.pdf becomes
			// /d/n_f.pdf. A failed copy throws, so the later writes never go to an older n_ file.
			npdf = fpdf.getParent() + File.separator + "n_" + fpdf.getName();

			FileUtil fu = new FileUtil();
			fu.copiarArchivo(spdf, npdf);
		} catch (Exception ex) {
			LogFramework.getLogger().error("Error " + ex.toString());
			throw ex;
		}
		return npdf;
	}

	public static void setField(String pdffile, String[] valcampos)
			throws IOException, COSVisitorException {

		String args[] = new String[3];

		try {
			String spdf = nuevoPDF(pdffile);
			// Values are matched to fields by position in the form's field order, so valcampos
			// needs at least as many entries as there are fields.
			String campos[] = retornaListaCampos(spdf);
			for (int i = 0; i < campos.length; i++) {
				args[0] = spdf;
				args[1] = campos[i];
				args[2] = valcampos[i];
				LogFramework.getLogger().info(
						"En setField " + args[0] + "::" + args[1] + "::"
								+ args[2]);
				setField(args);
				LogFramework.getLogger().info(
						"Luego de setField " + args[0] + "::" + args[1] + "::"
								+ args[2]);
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	public static void setField(String pdffile, Value[] value)
			throws IOException, COSVisitorException {
		String args[] = new String[3];
		String spdf = nuevoPDF(pdffile);
		// Fields are found by name, and each Value loads and saves the copy once.
		for (int i = 0; i < value.length; i++) {
			args[0] = spdf;
			args[1] = value[i].getNombre();
			args[2] = value[i].getValor();
			setField(args);
		}
	}

	public static String[] retornaListaCampos(String spdf) throws IOException,
			COSVisitorException {
		PDDocument pdf = PDDocument.load(spdf);
		try {
			return retornaListaCampos(pdf);
		} finally {
			pdf.close();
		}
	}

	/**
	 * retorna un arreglo String con la lista de campos del formulario en el
	 * PDF.
	 * 
	 * @param pdf
	 * @return resul
	 * @throws IOException
	 * @throws COSVisitorException
	 */
	public static String[] retornaListaCampos(PDDocument pdf)
			throws IOException, COSVisitorException {
		PDDocumentCatalog dc = pdf.getDocumentCatalog();
		PDAcroForm pacf = dc.getAcroForm();
		// Only the fields returned by getFields are listed, identified by their partial names.
		List lista = pacf.getFields();
		Object objs[] = lista.toArray();
		String resul[] = new String[objs.length];
		ListIterator it = lista.listIterator();
		// This loop only logs the names; the result is built in the loop below.
		while (it.hasNext()) {
			PDField fieldlist = (PDField) it.next();
			LogFramework.getLogger().info(
					"Lista de campos:: -->" + fieldlist.getPartialName());
		}
		for (int i = 0; i < objs.length; i++) {
			PDField fieldlist = (PDField) objs[i];
			resul[i] = fieldlist.getPartialName();
		}
		return resul;
	}

	private static void usage() {
		LogFramework
				.getLogger()
				.error(
						"Uso: "
								+ "ec.com.sri.gestiontributaria.PDFMaker.setField "
								+ "(<pdf-file>, <field-name>, <field-value>)");
	}

	/**
	 * Rellena los campos de un archivo PDF.
	 * 
	 * @param pdfIn
	 *            String.
	 * @param pdfOut
	 *            String.
	 * @param campos
	 */
	public static void fillForm(String pdfIn, String pdfOut, Value[] campos)
			throws IOException {
		LogFramework.getLogger().info("LLenando un formulario");
		FileOutputStream salida = null;
		try {
			// leemos la plantilla PDF.
			PdfReader reader = new PdfReader(pdfIn);

			// obtenemos número de páginas.
			reader.getNumberOfPages();

			// creamos el stamper y obtenemos el formulario
			salida = new FileOutputStream(pdfOut);
			PdfStamper pdfstamp = new PdfStamper(reader, salida);
			AcroFields pdfform = pdfstamp.getAcroFields();

			// rellenamos el PDF si los elementos pasados son iguales a los del
			// PDF.
			for (int i = 0; i < campos.length; i++) {
				LogFramework.getLogger().info("Se hace o no se hace");
				pdfform.setField(campos[i].getNombre(), campos[i].getValor());
			}

			// Flattening turns the fields into fixed page content, so the output is no longer an
			// editable form.
			pdfstamp.setFormFlattening(true);
			pdfstamp.close();
		} catch (Exception e) {
			LogFramework.getLogger().error("Error", e);
			if (salida != null) {
				salida.close();
			}
			throw new IOException("No se pudo llenar el formulario " + pdfIn, e);
		}
	}

	/**
	 * Concatena archivos PDF para generar uno nuevo.
	 * 
	 * @param args
	 *            archivos de entrada y, al final, el archivo destino.
	 */
	public static void concatenarPDF(String[] args) throws IOException {
		if (args.length < 2) {
			LogFramework.getLogger().info(
					"Argumentos: file1 [file2 ...] destfile");
		} else {
			LogFramework.getLogger().info(
					"Concatenar PDF usando PdfCopy ");
			FileOutputStream salida = null;
			try {
				// Instancia operadores de interés.
				int pageOffset = 0;
				ArrayList master = new ArrayList();
				// The last argument is the output file, and every earlier one is an input.
				String outFile = args[args.length - 1];
				Document document = null;
				PdfCopy writer = null;
				List bookmarks;
				// Ciclo de inicialización de todos los documentos.
				for (int f = 0; f < args.length - 1; f++) {
					// Iniciamos el lector.
					PdfReader reader = new PdfReader(args[f]);
					reader.consolidateNamedDestinations();
					// Recuperamos el número de páginas.
					int n = reader.getNumberOfPages();
					// Leemos los bookmarks del documento actual.
					bookmarks = SimpleBookmark.getBookmark(reader);
					if (bookmarks != null) {
						// Bookmarks are shifted by the pages that come before them. After a 3-page
						// first file, the second file's page 1 bookmark points to page 4.
						if (pageOffset != 0)
							SimpleBookmark.shiftPageNumbers(bookmarks,
									pageOffset, null);
						master.addAll(bookmarks);
					}
					pageOffset += n;

					// The output page size comes from page 1 of the first input.
					if (f == 0) {
						// Definimos el tamaño del documento e instanciamos el
						// writter.
						document = new Document(reader
								.getPageSizeWithRotation(1));
						salida = new FileOutputStream(outFile);
						writer = new PdfCopy(document, salida);
						document.open();
					}
					// Obtenemos iterativamente las páginas del source.
					int i = 0;
					while (i < n) {
						i++;
						PdfImportedPage page = writer.getImportedPage(reader,
								i);
						writer.addPage(page);
					}
					PRAcroForm form = reader.getAcroForm();
					if (form != null)
						writer.copyAcroForm(reader);
				}
				// Outlines are only written when at least one input had bookmarks.
				if (master.size() > 0)
					writer.setOutlines(master);
				// Cerramos el stream.
				document.close();
			} catch (Exception e) {
				LogFramework.getLogger().error("Error", e);
				if (salida != null) {
					salida.close();
				}
				throw new IOException("No se pudo concatenar en " + args[args.length - 1], e);
			}
		}
	}

	/**
	 * Concatena dos formularios en PDF para generar uno nuevo.
	 * 
	 * @param pdfIn1
	 *            String.
	 * @param pdfIn2
	 *            String.
	 * @param pdfOut
	 *            String.
	 */
	public static void concatenarPDFForms(String pdfIn1, String pdfIn2,
			String pdfOut) throws IOException {
		FileOutputStream salida = null;
		try {
			// leemos los PDF's.
			PdfReader pdfrIn1 = new PdfReader(pdfIn1);
			PdfReader pdfrIn2 = new PdfReader(pdfIn2);

			// fusionamos los 2 PDF en uno.
			salida = new FileOutputStream(pdfOut);
			PdfCopyFields copy = new PdfCopyFields(salida);
			// The documents are appended in argument order, and their form fields are kept.
			copy.addDocument(pdfrIn1);
			copy.addDocument(pdfrIn2);

			// cerramos el documento.
			copy.close();
		} catch (Exception e) {
			LogFramework.getLogger().error("Error", e);
			if (salida != null) {
				salida.close();
			}
			throw new IOException("No se pudo concatenar en " + pdfOut, e);
		}
	}

}
