/*
 * Renders the buffered body of a JSP custom tag as a PDF and writes it straight into the HTTP
 * response with Apache FOP. doStartTag asks the container to buffer the body, which arrives
 * through setBodyContent, and doAfterBody then calls procesarContenido, which sets the PDF headers
 * and branches on inputType. Both branches rewrite the text the same way: fixed character
 * sequences and named entities become numeric references, relative src and href values get the
 * request's base URL, and an XML declaration is prepended. The HTML branch first runs the bundled
 * XHTML-to-FO stylesheet, while the XML branch expects the body to be XSL-FO already. When
 * saveToServer names a file, the same FO is also rendered into that file.
 */
package ec.com.smx.framework.reports.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

/**
 * Tag Handler que permite leer el contenido HTML o XML del cuerpo de la etiqueta y convertirlo a PDF
 * con la libreria FOP.
 * Los caracteres especiales (acentos, eñes) se reemplazan por sus entidades numericas antes de la conversion.
 */

public class FopOutputTag  implements BodyTag {

  /**
   * Set by the container before doStartTag; it supplies the request used for the base URL and the
   * response the PDF is written to, and release clears it.
   */
  private PageContext pageContext;
  /**
   * Buffer holding the evaluated tag body; each processing method reads it once as a whole string.
   */
  private BodyContent bodyContent;
  private Tag parent;
  /**
   * Only placed in the Content-Disposition filename; it names no file on the server.
   */
  private String fileName = "output.pdf";
  /**
   * Compared case-insensitively with "true" in procesarContenido; any other value, null included,
   * gives an inline disposition.
   */
  private String promptSaveAs = "true";
  private String pageSize = "A3";
  /**
   * Holds only HTML or XML, since the default is HTML and the setter maps everything else to HTML,
   * so procesarContenido always takes exactly one branch.
   */
  private String inputType = "HTML";
  /**
   * Path for an extra copy of the PDF on the server; null or empty means no copy, and a relative
   * path resolves against the JVM working directory.
   */
  private String saveToServer = null;

  public static final String A4H = "A4_H";
  public static final String A4V = "A4_V";
  public static final String A4 = "A4";
  public static final String A3H = "A3_H";
  public static final String A3V = "A3_V";
  public static final String A3 = "A3";
  public static final String A5H = "A5_H";
  public static final String A5V = "A5_V";
  public static final String A5 = "A5";
  public static final String HTML = "HTML";
  public static final String XML = "XML";
  /**
   * Used both as the response content type and as the output format FOP renders.
   */
  public static final String CONTENTTYPE = "application/pdf";
  /**
   * Classpath resource of the stylesheet that turns XHTML into XSL-FO in the HTML branch; the
   * leading slash makes getResourceAsStream treat it as absolute rather than relative to this
   * class's package.
   */
  public static final String PLANTILLAXHTML2FO = "/ec/com/smx/framework/reports/util/xhtml2fo.xsl";

  

public String getSaveToServer() {
    return saveToServer;
}

public void setSaveToServer(String saveToServer) {
    this.saveToServer = saveToServer;
}

public String getInputType() {
    return inputType;
}

/**
 * @param inputType tipo de contenido debe ser XML o HTML, el resto lo toma como HTML.
 */

public void setInputType(String inputType) {
    // Example: "xml" or "Xml" become XML, while null, "" or "PDF" become HTML.
    if (inputType!=null && inputType.toUpperCase().equals(XML))
        this.inputType = XML;
    else
      this.inputType = HTML;
}

    public String getPageSize() {
        return pageSize;
    }
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
    
    public String getPromptSaveAs() {
        return promptSaveAs;
    }
    public void setPromptSaveAs(String promptSaveAs) {
        this.promptSaveAs = promptSaveAs;
    }

    /**
     * @return el valor de fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName el valor asignado a fileName
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    
    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#setPageContext(javax.servlet.jsp.PageContext)
     */
    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#setParent(javax.servlet.jsp.tagext.Tag)
     */
    public void setParent(Tag parent) {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#getParent()
     */
    public Tag getParent() {
        return this.parent;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException {
        // EVAL_BODY_BUFFERED makes the container evaluate the body into a BodyContent and pass it
        // through setBodyContent, which is what the processing methods later read.
        return EVAL_BODY_BUFFERED;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        // SKIP_PAGE stops evaluation of the rest of the JSP, so no page text following the tag is
        // written after the PDF bytes.
        return SKIP_PAGE;
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#release()
     */

    public void release() {
        // Only the context and parent are dropped; the attribute fields keep their last values
        // until set again.
        this.pageContext = null;
        this.parent = null;
    }


    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.BodyTag#setBodyContent(javax.servlet.jsp.tagext.BodyContent)
     */
    public void setBodyContent(BodyContent bodyContent) {
        // Called by the container before the body is evaluated; by the time doAfterBody runs the
        // buffer holds the whole body.
        this.bodyContent = bodyContent;
    }


    /**
     * Procesa el contenido de la página segun el tipo de entrada (HTML o XML) y lo escribe como PDF
     * en la respuesta.
     */
    private void procesarContenido(HttpServletResponse response) throws JspException {
        // The PDF goes as an attachment named fileName when promptSaveAs is "true" (any case),
        // otherwise inline. The page's charset stays, since the XML declarations below name it.
        response.setContentType(CONTENTTYPE + ";charset=" + response.getCharacterEncoding());
        response.setHeader("Content-Disposition", ("true".equalsIgnoreCase(promptSaveAs) ? "attachment" : "inline")
                + "; filename=\"" + fileName + "\"");
        // inputType can only be HTML or XML, so one of these branches always runs.
        if (inputType.equals(HTML))
            procesarContenidoHTML(response);    
        else if (inputType.equals(XML))
            procesarContenidoXML(response); 
    }
    
    /**
     * Treats the body as XSL-FO: after the text rewrites, an identity transformer feeds it
     * unchanged into FOP, which writes the PDF into the response stream. Every failure inside the
     * inner try is logged and rethrown as a JspException.
     */
    private void procesarContenidoXML(HttpServletResponse response) throws JspException {
        
       try{

            OutputStream outputStream = null;
            String contenido  = bodyContent.getString();
            
            // Reset after each stage, so each log line reports only that stage's own time.
            long tiempoInicial = System.currentTimeMillis();
            long tiempoFinal = 0;
         
            try {
                
              LogFramework.getLogger().info("Entrada HTML de {} bytes convirtiendose a PDF...", contenido.length());
               
               // Each group maps a fixed character sequence and its named entity to one decimal
               // character reference, because plain XML defines none of these named entities and
               // the parser would reject them.
               contenido = contenido.replaceAll("\u00c3\u00a1","&#225;");
               contenido = contenido.replaceAll("&aacute;","&#225;");

               contenido = contenido.replaceAll("\u00c3\u00a9","&#233;");
               contenido = contenido.replaceAll("&eacute;","&#233;");
               
               contenido = contenido.replaceAll("\u00c3\u00ad","&#237;");
               contenido = contenido.replaceAll("&iacute;","&#237;");
               
               contenido = contenido.replaceAll("\u00c3\u00b3","&#243;");
               contenido = contenido.replaceAll("&oacute;","&#243;");
               
               contenido = contenido.replaceAll("\u00c3\u00ba","&#250;");
               contenido = contenido.replaceAll("&uacute;","&#250;");
               
               contenido = contenido.replaceAll("\u00c3\u00b1","&#241;");
               contenido = contenido.replaceAll("&nacute;","&#241;");
               contenido = contenido.replaceAll("&ntilde;","&#241;");
               
               contenido = contenido.replaceAll("\u00c3\ufffd","&#193;");
               contenido = contenido.replaceAll("&Aacute;","&#193;");
               
               contenido = contenido.replaceAll("\u00c3\u2030"   ,"&#201;");
               contenido = contenido.replaceAll("&Eacute;","&#201;");
               
               
               contenido = contenido.replaceAll("\u00c3\ufffd","&#205;");
               contenido = contenido.replaceAll("&Iacute;","&#205;");
               
               contenido = contenido.replaceAll("\u00c3\u201c","&#211;");
               contenido = contenido.replaceAll("&Oacute;","&#211;");
               
               contenido = contenido.replaceAll("\u00c3\u0161","&#218;");
               contenido = contenido.replaceAll("&Uacute;","&#218;");
               
               contenido = contenido.replaceAll("\u00c3\u2018","&#209;");
               contenido = contenido.replaceAll("&Nacute;","&#209;");
               contenido = contenido.replaceAll("&Ntilde;","&#209;");
               
               contenido = contenido.replaceAll("\u00c2\u00ba","&#186;");
               contenido = contenido.replaceAll("\u00c2\u00aa","&#170;");
               
               // XML defines no nbsp entity, so it becomes &#32;, an ordinary space.
               contenido = contenido.replaceAll("&nbsp;","&#32;");
               
               
              tiempoFinal = System.currentTimeMillis(); 
              
              LogFramework.getLogger().info("...Acentos Filtrados en  {} ms",  tiempoFinal - tiempoInicial );
              tiempoInicial = tiempoFinal;
           
              
            //Obtengo path base de la URL de la peticion, quitando lo que sigue al ultimo "/"
              
                HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
                                            
                // getRequestURL leaves out the query string, so the last slash belongs to the
                // path.
                String urlBase = request.getRequestURL().toString();
                
                int indiceUltimoSlash = urlBase.lastIndexOf("/");
                
                
                if (indiceUltimoSlash>7)// ignora los slashes del protocolo ("http://")
                     urlBase =    urlBase.substring(0,indiceUltimoSlash+1);
                
                LogFramework.getLogger().info("PDF path base =  {}", urlBase );
               
                
                // Every src=" and href=" without a scheme such as http: gets the base prefixed so FOP
                // can resolve page-relative images and links without a servlet context.
                contenido = contenido.replaceAll("src=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", "src=\"" + urlBase);
                contenido = contenido.replaceAll("href=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", "href=\""+ urlBase);
                                
                // The declaration names the response charset and the bytes below are encoded with
                // that same charset, so the two agree; the body must not carry its own
                // declaration, as XML allows one only at the very start.
                contenido = "<?xml version=\"1.0\" encoding=\"" +  response.getCharacterEncoding() + "\"?>" + contenido;   
                
               
                
                TransformerFactory tFactory = TransformerFactory.newInstance();
                Transformer transformer = null;
                
                // The stream is taken before rendering because FOP writes the PDF into it as SAX
                // events arrive.
                outputStream = response.getOutputStream();
                FopFactory fopFactory = FopFactory.newInstance();
                FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
              
                // The SAXResult below links the transformer's output to FOP's default handler, so
                // parsing and rendering run as one pass.
                Fop fop = fopFactory.newFop(CONTENTTYPE, foUserAgent, outputStream);
                SAXResult saxResult = new SAXResult(fop.getDefaultHandler());  
                
                // copia opcional del PDF en el servidor
                  if ((saveToServer!=null) && !(saveToServer.equals(""))){
                    // The copy gets its own Fop and user agent, because each Fop writes only to
                    // the stream it was built with.
                    OutputStream outputStreamServer = null;
                    try{
                          outputStreamServer = new FileOutputStream(saveToServer);
                          FOUserAgent foUserAgentServer = fopFactory.newFOUserAgent();
                          Fop fopServer = fopFactory.newFop(CONTENTTYPE, foUserAgentServer, outputStreamServer);
                          SAXResult saxResultServer =  new SAXResult(fopServer.getDefaultHandler());  
                          tFactory = TransformerFactory.newInstance();
                          transformer = tFactory.newTransformer();
                          // A fresh byte stream is needed because a ByteArrayInputStream is used
                          // up by one read.
                          InputStream inputStream  = new ByteArrayInputStream(contenido.getBytes(response.getCharacterEncoding()));
                          
                          StreamSource foSource = new StreamSource(inputStream);
                          transformer.transform(foSource, saxResultServer);
                
                          outputStreamServer.close();
                      }catch(Exception ex){
                          LogFramework.getLogger().error("Error {}", ex);
                          try { if (outputStreamServer != null) outputStreamServer.close(); } catch (Exception e) { }
                      }
                  }
                
                // New stream over the same bytes, independent of the one the server copy consumed.
                InputStream inputStream  = new ByteArrayInputStream(contenido.getBytes(response.getCharacterEncoding()));
                StreamSource foSource = new StreamSource(inputStream);
                                    
                tFactory = TransformerFactory.newInstance();
                transformer = tFactory.newTransformer();
                // newTransformer without a stylesheet copies its input unchanged, so the body must
                // already be valid XSL-FO.
                transformer.transform(foSource, saxResult);
              
                tiempoFinal = System.currentTimeMillis();              
                LogFramework.getLogger().info("...XSL-FO -> PDF en {} ms",  tiempoFinal - tiempoInicial );
                
                LogFramework.getLogger().info("PDF Terminado");
                
            } catch (Throwable ex){
                tiempoFinal = System.currentTimeMillis();
               LogFramework.getLogger().error("Error serialzando en PDF en  {} ms", tiempoFinal - tiempoInicial);
               LogFramework.getLogger().error(contenido);
               LogFramework.getLogger().error("Error {}", ex);
               // A failed PDF is not flushed, so the container can still answer with the error,
               // shown and not saved as the PDF.
               outputStream = null;
               response.setHeader("Content-Disposition", "inline");
               // The original error is kept as the cause of the JspException thrown to the page.
               throw new JspException("No se pudo generar el PDF", ex);
            } finally {
                // Only reached with a stream on success; the stream is flushed but not closed.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (Exception ex) {
                         LogFramework.getLogger().error("Error {}", ex);
                    }
                }
            }
           
          
            }catch(RuntimeException ex){
               // Only runtime exceptions raised outside the inner try, such as reading a missing
               // body, arrive here and are just logged; the JspException from the inner handler is
               // not a RuntimeException and passes through.
               LogFramework.getLogger().error("Error {}", ex);
            }
    
    
    
    }
    
    /**
     * Treats the body as XHTML: after the same rewrites as the XML branch, the bundled stylesheet
     * turns it into XSL-FO held in memory, and that FO is then rendered by FOP into the response.
     * The body must be well-formed XML for the first parse to succeed.
     */
    private void procesarContenidoHTML(HttpServletResponse response) throws JspException {
   
    try{

            OutputStream outputStream = null;
            String contenido  = bodyContent.getString();
            
            long tiempoInicial = System.currentTimeMillis();
            long tiempoFinal = 0;
         
            try {
                
              LogFramework.getLogger().info("Entrada HTML de " + contenido.length() + " bytes convirtiendose a PDF...");
               

               LogFramework.getLogger().info("Entrada HTML de {} bytes convirtiendose a PDF...", contenido.length());
               // Same replacement table, in the same order, as the XML branch.
               contenido = contenido.replaceAll("\u00c3\u00a1","&#225;");
               contenido = contenido.replaceAll("&aacute;","&#225;");

               contenido = contenido.replaceAll("\u00c3\u00a9","&#233;");
               contenido = contenido.replaceAll("&eacute;","&#233;");
               
               contenido = contenido.replaceAll("\u00c3\u00ad","&#237;");
               contenido = contenido.replaceAll("&iacute;","&#237;");
               
               contenido = contenido.replaceAll("\u00c3\u00b3","&#243;");
               contenido = contenido.replaceAll("&oacute;","&#243;");
               
               contenido = contenido.replaceAll("\u00c3\u00ba","&#250;");
               contenido = contenido.replaceAll("&uacute;","&#250;");
               
               contenido = contenido.replaceAll("\u00c3\u00b1","&#241;");
               contenido = contenido.replaceAll("&nacute;","&#241;");
               contenido = contenido.replaceAll("&ntilde;","&#241;");
               
               contenido = contenido.replaceAll("\u00c3\ufffd","&#193;");
               contenido = contenido.replaceAll("&Aacute;","&#193;");
               
               contenido = contenido.replaceAll("\u00c3\u2030"   ,"&#201;");
               contenido = contenido.replaceAll("&Eacute;","&#201;");
               
               
               contenido = contenido.replaceAll("\u00c3\ufffd","&#205;");
               contenido = contenido.replaceAll("&Iacute;","&#205;");
               
               contenido = contenido.replaceAll("\u00c3\u201c","&#211;");
               contenido = contenido.replaceAll("&Oacute;","&#211;");
               
               contenido = contenido.replaceAll("\u00c3\u0161","&#218;");
               contenido = contenido.replaceAll("&Uacute;","&#218;");
               
               contenido = contenido.replaceAll("\u00c3\u2018","&#209;");
               contenido = contenido.replaceAll("&Nacute;","&#209;");
               contenido = contenido.replaceAll("&Ntilde;","&#209;");
               
               contenido = contenido.replaceAll("\u00c2\u00ba","&#186;");
               contenido = contenido.replaceAll("\u00c2\u00aa","&#170;");
               
               contenido = contenido.replaceAll("&nbsp;","&#32;");
               tiempoFinal = System.currentTimeMillis(); 
               LogFramework.getLogger().info("...Acentos Filtrados en  {} ms",  tiempoFinal - tiempoInicial );
                tiempoInicial = tiempoFinal;
           
              
                HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
                                            
                String urlBase = request.getRequestURL().toString();
                
                int indiceUltimoSlash = urlBase.lastIndexOf("/");
                
                if (indiceUltimoSlash>7)// ignora los slashes del protocolo ("http://")
                     urlBase =    urlBase.substring(0,indiceUltimoSlash+1);
                
                LogFramework.getLogger().info("PDF path base = {} ", urlBase );
               
                
                contenido = contenido.replaceAll("src=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", "src=\"" + urlBase);
                contenido = contenido.replaceAll("href=\\\"(?![a-zA-Z][a-zA-Z0-9+.-]*:)", "href=\""+ urlBase);
                                
                contenido = "<?xml version=\"1.0\" encoding=\"" +  response.getCharacterEncoding() + "\"?>" + contenido;   
               
                // Encoded with the charset named in the prepended declaration, so the parser reads
                // the text as written.
                InputStream inputStream  = new ByteArrayInputStream(contenido.getBytes(response.getCharacterEncoding()));
                StreamSource xhtmlSource = new StreamSource(inputStream);
               
                tiempoFinal = System.currentTimeMillis();
                LogFramework.getLogger().info("..Convertido a XSL-FO en  {} ms", tiempoFinal - tiempoInicial );
                tiempoInicial = tiempoFinal;
                       
                // If the stylesheet is not on the classpath, getResourceAsStream returns null and
                // the transformer creation fails into the Throwable handler, which throws.
                inputStream = this.getClass().getResourceAsStream(PLANTILLAXHTML2FO);
                StreamSource xhtml2foSource = new StreamSource(inputStream);
                
                // The FO is kept in memory so it can be parsed twice: once for the optional server
                // copy and once for the response.
                ByteArrayOutputStream domOutputStream = new ByteArrayOutputStream();
                StreamResult domresult =  new StreamResult(domOutputStream);
                
                TransformerFactory tFactory = TransformerFactory.newInstance();
                Transformer transformer = tFactory.newTransformer(xhtml2foSource);
                
                // The FO bytes come out in the encoding set by the stylesheet's output settings,
                // which the later parse detects from the FO's own declaration.
                transformer.transform(xhtmlSource, domresult);
                
                tiempoFinal = System.currentTimeMillis();
                
                LogFramework.getLogger().info("...XHTML --> XSL-FO en   {} ms", tiempoFinal - tiempoInicial );
                
                tiempoInicial = tiempoFinal;
                // Requested only after the XHTML-to-FO step has worked, so a stylesheet failure
                // happens before any response stream is taken.
                outputStream = response.getOutputStream();
                FopFactory fopFactory = FopFactory.newInstance();
                FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
                Fop fop = fopFactory.newFop(CONTENTTYPE, foUserAgent, outputStream);
                SAXResult saxResult = new SAXResult(fop.getDefaultHandler());  
                
                // copia opcional del PDF en el servidor
                  if ((saveToServer!=null) && !(saveToServer.equals(""))){
                    OutputStream outputStreamServer = null;
                    try{
                          outputStreamServer = new FileOutputStream(saveToServer);
                          FOUserAgent foUserAgentServer = fopFactory.newFOUserAgent();
                          Fop fopServer = fopFactory.newFop(CONTENTTYPE, foUserAgentServer, outputStreamServer);
                          SAXResult saxResultServer =  new SAXResult(fopServer.getDefaultHandler());  
                          tFactory = TransformerFactory.newInstance();
                          transformer = tFactory.newTransformer();
                          // Fresh stream over the FO bytes, because each parse consumes its own
                          // stream.
                          inputStream  = new ByteArrayInputStream(domOutputStream.toByteArray());
                          
                          StreamSource foSource = new StreamSource(inputStream);
                          transformer.transform(foSource, saxResultServer);
                
                          outputStreamServer.close();
                      }catch(Exception ex){
                          LogFramework.getLogger().error("Error {}", ex);
                          try { if (outputStreamServer != null) outputStreamServer.close(); } catch (Exception e) { }
                      }
                  }
                
                // Another stream over the same FO bytes for the response rendering.
                inputStream  = new ByteArrayInputStream(domOutputStream.toByteArray());
                StreamSource foSource = new StreamSource(inputStream);
                

                tFactory = TransformerFactory.newInstance();
                transformer = tFactory.newTransformer();
                // Identity transform from the stored FO into FOP's handler, which writes the PDF
                // to the response.
                transformer.transform(foSource, saxResult);
              
                tiempoFinal = System.currentTimeMillis();              
                LogFramework.getLogger().info("...XSL-FO -> PDF en {} ms",  tiempoFinal - tiempoInicial );
                
                LogFramework.getLogger().info("PDF Terminado");
                
            } catch (Throwable ex){
                tiempoFinal = System.currentTimeMillis();

                LogFramework.getLogger().error("Error serialzando en PDF en {} ms ", tiempoFinal - tiempoInicial );
                LogFramework.getLogger().error(contenido);
                LogFramework.getLogger().error("Error {}", ex);
                // Same failure handling as the XML branch: no flush, inline disposition, and a
                // JspException carrying the cause.
                outputStream = null;
                response.setHeader("Content-Disposition", "inline");
                throw new JspException("No se pudo generar el PDF", ex);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (Exception ex) {
                        LogFramework.getLogger().error("Error {}", ex);
                    }
                }
            }
           
          
            }catch(RuntimeException ex){
               // As in the XML branch, only runtime exceptions from outside the inner try are
               // caught here and logged.
               LogFramework.getLogger().error("Error {}", ex);
            }
    
    
    
    }
    
    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.BodyTag#doInitBody()
     */
    public void doInitBody() throws JspException {
    }

    /*
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
     */
    public int doAfterBody() throws JspException {
        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
        // Sets the headers and writes the PDF; a JspException from here leaves before the flush
        // below.
        procesarContenido(response);
            try {
        // flushBuffer commits the status, headers and buffered bytes to the client; a failure is
        // only logged.
        response.flushBuffer();
        } catch (Exception ex) {
           LogFramework.getLogger().error("Error {}", ex);
        }
       
        return SKIP_PAGE;
    }
    
/**
 * Manual check of the entity replacement: it logs "and&#225;".
 */
public static void main(String[] args) {

    
 String cadena = "and&aacute;";
 LogFramework.getLogger().info("{}", cadena.replaceAll("&aacute;","&#225;"));

}


}
