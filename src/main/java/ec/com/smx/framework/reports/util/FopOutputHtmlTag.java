/*
 * Turns the tag's buffered HTML body into a PDF and writes it to the HTTP response. The container
 * buffers the body, then doAfterBody takes the request and response from the page context and
 * hands them to procesarContenidoHTML. That method converts the HTML with HtmltoPDF, using the
 * plantilla template or a default one. It can then stamp a watermark and page numbering through
 * ConcatenadorPdf, send the bytes, and save a copy to a server file.
 */
package ec.com.smx.framework.reports.util;

import ec.com.smx.framework.common.logging.LogFramework;
import ec.com.smx.framework.common.util.pdf.HtmltoPDF;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class FopOutputHtmlTag implements BodyTag {

	private PageContext pageContext;
	private BodyContent bodyContent;
	private Tag parent;

	private String saveToServer = null;
	/**
	 * Numbering is on by default, and only the exact string "true" keeps it on.
	 */
	private String numeration = "true";
	/**
	 * Holds a path that is appended to the server's own base URL to fetch the watermark image.
	 */
	private String background = null;
	public final static String CONTENTTYPE = "application/pdf";
	private String plantilla = null;

	/**
	 * @return the plantilla
	 */
	public String getPlantilla() {
		return plantilla;
	}

	/**
	 * @param plantilla the plantilla to set
	 */
	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getNumeration() {
		return numeration;
	}

	public void setNumeration(String numeration) {
		this.numeration = numeration;
	}

	public String getSaveToServer() {
		return saveToServer;
	}

	public void setSaveToServer(String saveToServer) {
		this.saveToServer = saveToServer;
	}

	@Override
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public void setParent(Tag parent) {
		this.parent = parent;
	}

	public Tag getParent() {
		return this.parent;
	}

	public int doStartTag() throws JspException {
		// Buffering makes the container call setBodyContent, so bodyContent holds the HTML before
		// doAfterBody runs.
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doEndTag() throws JspException {
		return SKIP_PAGE;
	}

	@Override
	public void release() {
		pageContext = null;
		parent = null;
	}

	@Override
	public void setBodyContent(BodyContent bodyContent) {
		this.bodyContent = bodyContent;
	}

	private void procesarContenidoHTML(HttpServletRequest request, HttpServletResponse response) throws JspException {
		try {
			HashMap<String, String> parametros = new HashMap<String, String>();
			HtmltoPDF htmltoPDF;
			if (plantilla != null) {
				htmltoPDF = new HtmltoPDF(plantilla);
			} else {

				htmltoPDF = new HtmltoPDF(ReportConstantes.PLANTILLAXHTML2FO);
			}
			String host = request.getLocalAddr();
			if (host.indexOf(':') >= 0) {
				host = "[" + host + "]";
			}
			String url = "http://" + host;

			if( String.valueOf( request.getLocalPort() ) != null){
				url += ":"+ request.getLocalPort();
			}

			// The XML declaration is stripped from the body before conversion, and the local base
			// URL is passed along with it.
			byte[] contenido = htmltoPDF.convertir( bodyContent.getString().replace( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""), "", "", parametros , url);
			ConcatenadorPdf concatenador = new ConcatenadorPdf();
			// The watermark and the numbering are separate passes, each rereading the previous
			// output, so the image goes under the page content before the numbers are drawn over
			// it.
			if (background != null) {
				contenido = concatenador.numerarMarcar(contenido, false, true, url + background);
			}

			if ("true".equals(numeration)) {
				contenido = concatenador.numerarMarcar(contenido, true, false, null);
			}
			OutputStream out = response.getOutputStream();
			out.write(contenido);
			out.flush();
			out.close();

			// Si el usuario ha especificado que el archivo
			// debe guardarse en el servidor, realiza el guardado
			if (saveToServer != null && !saveToServer.equals("")) {
				try {
					OutputStream outputStreamServer = new FileOutputStream(saveToServer);
					outputStreamServer.write(contenido);
					outputStreamServer.close();
				} catch (Exception ex) {
					LogFramework.getLogger().error( "Error {}" , ex );
				}
			}

		} catch (Exception ex) {
			// Any other failure is logged and rethrown as a JspException.
			LogFramework.getLogger().error( "Error {}" , ex );
			throw new JspException("No se puede escribir el contenido en modo bytes", ex);
		}
	}

	public void doInitBody() throws JspException {

	}

	public int doAfterBody() throws JspException {
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		procesarContenidoHTML(request, response);
		try {
			response.flushBuffer();
		} catch (Exception ex) {
			LogFramework.getLogger().error( "Error {}" , ex );
		}

		return SKIP_PAGE;
	}
}
