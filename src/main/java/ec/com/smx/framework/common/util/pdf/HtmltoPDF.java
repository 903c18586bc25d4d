package ec.com.smx.framework.common.util.pdf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

/**
 * Convierte XHTML en PDF en dos pasos: la plantilla XSL del classpath lo lleva a XSL-FO y FOP
 * genera el PDF a medida que la plantilla lo produce.
 */
public class HtmltoPDF {

    /** La ruta en el classpath de la plantilla XHTML a XSL-FO. */
    private String plantilla;

    /**
     * Crea una nueva instancia de la clase.
     * 
     * @param plantilla la ruta en el classpath de la plantilla, por ejemplo
     *            "/ec/com/smx/framework/reports/util/xhtml2fo.xsl".
     */
    public HtmltoPDF(final String plantilla) {
        this.plantilla = plantilla;
    }

    /**
     * Convierte el XHTML en PDF.
     * 
     * @param xhtml el documento XHTML, bien formado.
     * @param titulo el titulo que llevan las propiedades del PDF; vacio no pone ninguno.
     * @param autor el autor que llevan las propiedades del PDF; vacio no pone ninguno.
     * @param parametros los parametros que recibe la plantilla.
     * @param url la base contra la que se resuelven los src y href relativos.
     * @return los bytes del PDF.
     * @throws Exception si falla la transformacion o la generacion.
     */
    public byte[] convertir(final String xhtml, final String titulo, final String autor,
            final HashMap<String, String> parametros, final String url) throws Exception {
        final InputStream xsl = this.getClass().getResourceAsStream(this.plantilla);
        final Transformer xhtml2fo = TransformerFactory.newInstance().newTransformer(
                new StreamSource(xsl));
        for (final Map.Entry<String, String> parametro : parametros.entrySet()) {
            xhtml2fo.setParameter(parametro.getKey(), parametro.getValue());
        }
        final FopFactory fopFactory = FopFactory.newInstance();
        final FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
        foUserAgent.setBaseURL(url);
        if (titulo != null && !titulo.equals("")) {
            foUserAgent.setTitle(titulo);
        }
        if (autor != null && !autor.equals("")) {
            foUserAgent.setAuthor(autor);
        }
        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        final Fop fop = fopFactory.newFop("application/pdf", foUserAgent, pdf);
        xhtml2fo.transform(new StreamSource(new StringReader(xhtml)),
                new SAXResult(fop.getDefaultHandler()));
        return pdf.toByteArray();
    }

}
