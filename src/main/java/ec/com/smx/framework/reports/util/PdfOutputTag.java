package ec.com.smx.framework.reports.util;

import com.lowagie.text.DocListener;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Watermark;
import com.lowagie.text.html.HtmlParser;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.xml.XmlParser;

import ec.com.smx.framework.common.logging.LogFramework;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP body tag that buffers its body, renders it to PDF with iText and writes the bytes straight
 * to the response output stream. doEndTag returns SKIP_PAGE, so nothing after the tag is written
 * into the PDF response.
 */
public class PdfOutputTag implements BodyTag {

    /** El page context del tag. */
    private PageContext pageContext;

    /** El contenido del cuerpo del tag. */
    private BodyContent bodyContent;

    /** El tag padre. */
    private Tag parent;

    /** El atributo enviado a través del tag. */
    private String fileName = "output.pdf";

    /** El atributo enviado a través del tag. */
    private String promptSaveAs = "true";

    /** El atributo enviado a través del tag. */
    private String pageSize = "A3";

    /** El atributo enviado a través del tag. */
    private String inputType = "HTML";

    /** El documento pdf generado. */
    private Document pdfDocument;

    /** El writer del documento pdf. */
    private PdfWriter pdfWriter;

    /** El stream de salida de la respuesta. */
    private OutputStream outputStream;

    /** Tamaño de página. */
    public final static String A4_H = "A4_H";

    /** Tamaño de página. */
    public final static String A4_V = "A4_V";

    /** Tamaño de página. */
    public final static String A4 = "A4";

    /** Tamaño de página. */
    public final static String A3_H = "A3_H";

    /** Tamaño de página. */
    public final static String A3_V = "A3_V";

    /** Tamaño de página. */
    public final static String A3 = "A3";

    /** Tamaño de página. */
    public final static String A5_H = "A5_H";

    /** Tamaño de página. */
    public final static String A5_V = "A5_V";

    /** Tamaño de página. */
    public final static String A5 = "A5";

    /** Tipo de entrada. */
    public final static String HTML = "HTML";

    /** Tipo de entrada. */
    public final static String XML = "XML";

    /** El tipo de contenido pdf. */
    public final static String CONTENT_TYPE = "application/pdf";

    /**
     * Getter del atributo inputType.
     * 
     * @return El valor de inputType.
     */
    public String getInputType() {
        return inputType;
    }

    /**
     * Setter del atributo inputType.
     * 
     * @param type El valor de inputType.
     */
    public void setInputType(final String type) {
        // Matching ignores case. Null or any value other than XML falls back to HTML, so
        // procesarContenido always has one of the two types to dispatch on.
        if ((type != null) && (type.toUpperCase().equals(PdfOutputTag.XML))) {
            inputType = PdfOutputTag.XML;
        } else {
            inputType = PdfOutputTag.HTML;
        }
    }

    /**
     * Obtiene el pageSize desde una cadena.
     * 
     * @param psize el pageSize.
     * @return el pageSize correspondiente con la cadena.
     */
    private static Rectangle getPageSize(String psize) {
        // A null size gives A4.
        if (psize == null) {
            return PageSize.A4;
        }
        // Upper-casing first makes the attribute case-insensitive, so "a5_h" and "A5_H" give the
        // same size.
        psize = psize.toUpperCase();
        if (psize.equals(PdfOutputTag.A4) || psize.equals(PdfOutputTag.A4_V)) {
            return PageSize.A4;
        }
        if (psize.equals(PdfOutputTag.A5) || psize.equals(PdfOutputTag.A5_V)) {
            return PageSize.A5;
        }
        if (psize.equals(PdfOutputTag.A3) || psize.equals(PdfOutputTag.A3_V)) {
            return PageSize.A3;
        } else if (psize.equals(PdfOutputTag.A4_H)) {
            return PageSize.A4.rotate();
        } else if (psize.equals(PdfOutputTag.A3_H)) {
            return PageSize.A3.rotate();
        } else if (psize.equals(PdfOutputTag.A5_H)) {
            return PageSize.A5.rotate();
        } else {
            return PageSize.A4;
        }
    }

    /**
     * Obtiene el pageSize.
     * 
     * @return String el pageSize.
     */
    public String getPageSize() {
        return pageSize;
    }

    /**
     * Setter del pageSize.
     * 
     * @param s el pageSize.
     */
    public void setPageSize(final String s) {
        pageSize = s;
    }

    /**
     * Getter del atributo promptSaveAs.
     * 
     * @return promptSaveAs String.
     */
    public String getPromptSaveAs() {
        return promptSaveAs;
    }

    /**
     * Setter del atributo promptSaveAs.
     * 
     * @param prompt el atributo promptSaveAs.
     */
    public void setPromptSaveAs(final String prompt) {
        promptSaveAs = prompt;
    }

    /**
     * Getter del atributo fileName.
     * 
     * @return fileName String.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Setter del atributo fileName.
     * 
     * @param fName el atributo fileName.
     */
    public void setFileName(final String fName) {
        fileName = fName;
    }

    /**
     * Setea el page context.
     * 
     * @param pageContext El pageContext.
     */
    public void setPageContext(final PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Setea el tag.
     * 
     * @param parent El TableTag.
     */
    public void setParent(final Tag parent) {
        this.parent = parent;
    }

    /**
     * Obtiene el tag.
     * 
     * @return Tag El TagSupport.
     */
    public Tag getParent() {
        return parent;
    }

    /**
     * Inicializa el objeto tag.
     * 
     * @exception JspException El error generado al tratar de inicializar el
     *                objeto tag.
     * @return int EVAL_BODY_BUFFERED
     */
    public int doStartTag() throws JspException {

        final HttpServletResponse response = (HttpServletResponse) pageContext
                .getResponse();
        // Only the string "true", in any case, yields true; null or anything else is false. The
        // flag makes the PDF an attachment saved under fileName; otherwise it is shown inline.
        final boolean ponerSaveAs = new Boolean(promptSaveAs).booleanValue();
        if (ponerSaveAs) {
            LogFramework.getLogger().info("Supestamente pedir\u00e0 el save as");
        }
        response.setContentType(PdfOutputTag.CONTENT_TYPE);
        response.setHeader("Content-Disposition", (ponerSaveAs ? "attachment" : "inline")
                + "; filename=\"" + fileName + "\"");
        // The document is created before the output stream is fetched so the writer below can bind
        // the two together.
        pdfDocument = new Document(PdfOutputTag.getPageSize(pageSize));
        try {
            outputStream = response.getOutputStream();
            // Listener attached to the document through the writer. Every method does nothing
            // except close, which flushes the response buffer so the PDF bytes reach the client
            // once the document is closed.
            final DocListener doclistener = new DocListener() {
                public void open() {
                }

                public boolean setPageSize(final Rectangle rectangle) {
                    return false;
                }

                public boolean add(final Watermark watermark) {
                    return false;
                }

                public void removeWatermark() {
                }

                public boolean setMargins(final float f, final float f1,
                        final float f2, final float f3) {
                    return false;
                }

                public boolean setMarginMirroring(final boolean flag) {
                    return false;
                }

                public boolean newPage() throws DocumentException {
                    return false;
                }

                public void setHeader(final HeaderFooter headerfooter) {
                }

                public void resetHeader() {
                }

                public void setFooter(final HeaderFooter headerfooter) {
                }

                public void resetFooter() {
                }

                public void resetPageCount() {
                }

                public void setPageCount(final int i) {
                }

                public void clearTextWrap() throws DocumentException {
                }

                public void close() {
                    try {
                        response.flushBuffer();
                    } catch (Exception ex) {
                        LogFramework.getLogger().error("Error {}", ex);
                    }
                }

                public boolean add(final Element element)
                        throws DocumentException {
                    return false;
                }
            };
            this.pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream,
                    doclistener);
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
            // If the stream or the writer cannot be obtained, the body is skipped, so doAfterBody
            // and the PDF conversion never run.
            return Tag.SKIP_BODY;
        }
        // Buffered evaluation is needed because the whole body must be collected in bodyContent
        // before it can be parsed.
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Termina el tag.
     * 
     * @exception JspException El error generado al tratar de terminar el objeto
     *                tag.
     * @return int SKIP_PAGE
     */
    public int doEndTag() throws JspException {
        // Stops the rest of the JSP so no page text is appended after the PDF bytes.
        return Tag.SKIP_PAGE;
    }

    /**
     * Libera el objeto tag.
     */
    public void release() {
        pageContext = null;
        parent = null;
    }

    /**
     * Set de body content.
     * 
     * @param bodyContent El BodyContent.
     */
    public void setBodyContent(final BodyContent bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * Procesar el contenido.
     */
    private void procesarContenido() throws JspException {
        // Through the setter inputType is only ever HTML or XML, and its default is HTML.
        if (this.inputType.equals(PdfOutputTag.HTML)) {
            procesarContenidoHTML();
        } else if (this.inputType.equals(PdfOutputTag.XML)) {
            procesarContenidoXML();
        }

    }

    /**
     * Procesar el contenido xml.
     */
    private void procesarContenidoXML() throws JspException {
        try {
            String contenido = bodyContent.getString();

            // Each accented letter becomes "&#" + bundle value + ";". If the bundle lacks the key,
            // ReportMessages returns the key itself, which is then inserted after "&#". The
            // patterns are single literal characters, but the replacement goes through replaceAll,
            // so a "$" or "\" in a bundle value would be read as a group reference or escape.
            contenido = contenido.replaceAll("\u00e1", "&#"
                    + ReportMessages.getString("aacute") + ";");
            contenido = contenido.replaceAll("\u00e9", "&#"
                    + ReportMessages.getString("eacute") + ";");
            contenido = contenido.replaceAll("\u00ed", "&#"
                    + ReportMessages.getString("iacute") + ";");
            contenido = contenido.replaceAll("\u00f3", "&#"
                    + ReportMessages.getString("oacute") + ";");
            contenido = contenido.replaceAll("\u00fa", "&#"
                    + ReportMessages.getString("uacute") + ";");
            contenido = contenido.replaceAll("\u00f1", "&#"
                    + ReportMessages.getString("nacute") + ";");
            contenido = contenido.replaceAll("\u00c1", "&#"
                    + ReportMessages.getString("Aacute") + ";");
            contenido = contenido.replaceAll("\u00c9", "&#"
                    + ReportMessages.getString("Eacute") + ";");
            contenido = contenido.replaceAll("\u00cd", "&#"
                    + ReportMessages.getString("Iacute") + ";");
            contenido = contenido.replaceAll("\u00d3", "&#"
                    + ReportMessages.getString("Oacute") + ";");
            contenido = contenido.replaceAll("\u00da", "&#"
                    + ReportMessages.getString("Uacute") + ";");
            contenido = contenido.replaceAll("\u00d1", "&#"
                    + ReportMessages.getString("Nacute") + ";");
            // getBytes uses the platform default charset. The listed letters are already
            // references at this point; any other non-ASCII text depends on that charset.
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    contenido.getBytes());
            XmlParser.parse(pdfDocument, inputStream);
            // Closing the document also closes the writer and its listeners, which flushes the
            // response.
            pdfDocument.close();
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
            // The error page is shown, not saved as the PDF.
            ((HttpServletResponse) pageContext.getResponse()).setHeader("Content-Disposition", "inline");
            throw new JspException("No se pudo generar el PDF", ex);
        }
    }

    /**
     * Procesar el contenido html.
     */
    private void procesarContenidoHTML() throws JspException {
        try {
            String contenido = bodyContent.getString();

            contenido = contenido.replaceAll("\u00e1", "&#"
                    + ReportMessages.getString("aacute") + ";");
            contenido = contenido.replaceAll("\u00e9", "&#"
                    + ReportMessages.getString("eacute") + ";");
            contenido = contenido.replaceAll("\u00ed", "&#"
                    + ReportMessages.getString("iacute") + ";");
            contenido = contenido.replaceAll("\u00f3", "&#"
                    + ReportMessages.getString("oacute") + ";");
            contenido = contenido.replaceAll("\u00fa", "&#"
                    + ReportMessages.getString("uacute") + ";");
            contenido = contenido.replaceAll("\u00f1", "&#"
                    + ReportMessages.getString("nacute") + ";");
            contenido = contenido.replaceAll("\u00c1", "&#"
                    + ReportMessages.getString("Aacute") + ";");
            contenido = contenido.replaceAll("\u00c9", "&#"
                    + ReportMessages.getString("Eacute") + ";");
            contenido = contenido.replaceAll("\u00cd", "&#"
                    + ReportMessages.getString("Iacute") + ";");
            contenido = contenido.replaceAll("\u00d3", "&#"
                    + ReportMessages.getString("Oacute") + ";");
            contenido = contenido.replaceAll("\u00da", "&#"
                    + ReportMessages.getString("Uacute") + ";");
            contenido = contenido.replaceAll("\u00d1", "&#"
                    + ReportMessages.getString("Nacute") + ";");

            final HttpServletRequest request = (HttpServletRequest) pageContext
                    .getRequest();
            String urlBase = request.getRequestURL().toString();
            final int indiceUltimoSlash = urlBase.lastIndexOf("/");
            if (indiceUltimoSlash > 7) {
                urlBase = urlBase.substring(0, indiceUltimoSlash + 1);
            }
            // The regex matches the literal text src=" (double quote, no spaces) not followed by a
            // scheme such as http:, which is then followed by the base URL. Absolute addresses,
            // single-quoted attributes or spaces around = are left as they are. The same holds
            // for href below.
            contenido = contenido.replaceAll("src=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)",
                    "src=\"" + urlBase);
            contenido = contenido.replaceAll("href=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)",
                    "href=\"" + urlBase);
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    contenido.getBytes());
            HtmlParser.parse(pdfDocument, inputStream);
            pdfDocument.close();
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
            // The error page is shown, not saved as the PDF.
            ((HttpServletResponse) pageContext.getResponse()).setHeader("Content-Disposition", "inline");
            throw new JspException("No se pudo generar el PDF", ex);
        }
    }

    /**
     * Inicializa el body.
     * 
     * @exception JspException El error generado al tratar de inicializar el
     *                body las excepciones.
     */
    public void doInitBody() throws JspException {
    }

    /**
     * Procesa el cuerpo.
     * 
     * @exception JspException El error generado al tratar de procesar el body.
     * @return int SKIP_PAGE
     */
    public int doAfterBody() throws JspException {
        // The body is processed once, and both the conversion and the flush happen here, not in
        // doEndTag.
        procesarContenido();
        final HttpServletResponse response = (HttpServletResponse) pageContext
                .getResponse();
        try {
            // Flush failures are only logged, and the method still returns normally.
            response.flushBuffer();
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
        }
        return Tag.SKIP_PAGE;
    }
}
