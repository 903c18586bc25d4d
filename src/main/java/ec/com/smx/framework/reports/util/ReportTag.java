package ec.com.smx.framework.reports.util;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Body-less JSP tag that shows a report through ReporteVisualizador. A report already stored in
 * session under id is reprocessed; otherwise one is generated from a report source and collection
 * taken from the attributes of the scope named by scope (the request by default).
 */
public class ReportTag implements Tag {

    /** El page context. */
    private PageContext pageContext;

    /** El tag parent. */
    private Tag parent;

    /** El visualizador. */
    private ReporteVisualizador visualizador = new ReporteVisualizador();

    /** El atributo id. */
    private String id;

    /** El atributo reset. */
    private String reset;

    /** El atributo report source. */
    private String reportSource;

    /** El atributo scope. */
    private String scope;

    /** El atributo collection. */
    private String collection;

    /** El atributo sql. */
    private String sql;

    /** El atributo hibernate dao support. */
    private String hibernateDaoSupport;

    /** La localizacion del objeto reporte. */
    private String reportSourceObject;

    /** El objeto collection. */
    private Collection collectionObject;

    /** El atributo sql object. */
    private String sqlObject;

    /** El atributo report object. */
    private Object reportObject;

    /**
     * Recuperar objetos atributo.
     * 
     * @throws Exception el exception.
     */
    private void recuperarObjetosAtributo() throws Exception {
        // PageContext.getSession returns null when the page has no session. The resulting
        // exception, like any other in the next block, is swallowed and no stored report is used.
        final HttpSession session = this.pageContext.getSession();

        try {
            this.reportObject = session.getAttribute(this.id);
            // reset="true" (any case) removes the stored report from the session, so a fresh one
            // is generated below.
            if ((this.reportObject != null) && (this.reset != null)
                    && (this.reset.toLowerCase().equals("true"))) {
                this.reportObject = null;
                session.removeAttribute(this.id);
            }
        } catch (Exception ex) {
            this.reportObject = null;
        }
        if (this.reportObject == null) {
            // The collection, sql and reportSource names are looked up in the scope named by
            // scope: "session", "application" or, for any other non-empty value but "request",
            // the page. Null, empty or "request" read the request. Null or empty names skip their
            // lookup.
            if ((this.scope != null) && (!this.scope.equals(""))
                    && !this.scope.toLowerCase().equals("request")) {
                final int ambito = this.scope.toLowerCase().equals("session")
                        ? PageContext.SESSION_SCOPE
                        : this.scope.toLowerCase().equals("application")
                                ? PageContext.APPLICATION_SCOPE : PageContext.PAGE_SCOPE;
                if ((this.collection != null)
                        && (!this.collection.equals(""))) {
                    // An attribute that is not a Collection (or, below, not a String) throws
                    // ClassCastException, which reaches doStartTag and becomes a JspException.
                    this.collectionObject = (Collection) this.pageContext
                            .getAttribute(this.collection, ambito);
                }
                if ((this.sql != null) && (!this.sql.equals(""))) {
                    this.sqlObject = (String) this.pageContext
                            .getAttribute(this.sql, ambito);
                }
                if ((this.reportSource != null)
                        && (!this.reportSource.equals(""))) {
                    this.reportSourceObject = (String) this.pageContext
                            .getAttribute(this.reportSource, ambito);
                }
            } else {
                if ((this.collection != null)
                        && (!this.collection.equals(""))) {
                    this.collectionObject = (Collection) this.pageContext
                            .getRequest().getAttribute(this.collection);
                }
                if ((this.sql != null) && (!this.sql.equals(""))) {
                    this.sqlObject = (String) this.pageContext.getRequest()
                            .getAttribute(this.sql);
                }
                if ((this.reportSource != null)
                        && (!this.reportSource.equals(""))) {
                    this.reportSourceObject = (String) this.pageContext
                            .getRequest().getAttribute(this.reportSource);
                }
            }
        }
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
        return this.parent;
    }

    /**
     * Inicializa el objeto tag.
     * 
     * @exception JspException El error generado al tratar de inicializar el
     *                objeto tag.
     * @return int SKIP_BODY
     */
    public int doStartTag() throws JspException {
        // release nulls visualizador, so a reused tag instance rebuilds it here.
        if (this.visualizador == null) {
            this.visualizador = new ReporteVisualizador();
        }
        try {
            this.recuperarObjetosAtributo();
            // A new visualizer is built on each call, which again instantiates the implementation
            // class named in the bundle.
            final ReporteVisualizador visualizador = new ReporteVisualizador();
            final HttpServletRequest request = (HttpServletRequest) this.pageContext
                    .getRequest();
            final HttpServletResponse response = (HttpServletResponse) this.pageContext
                    .getResponse();
            // A report stored in session takes precedence over reportSource and collection.
            if (this.reportObject != null) {
                visualizador.procesarReporteSesion(request, response, this.id);
            } else {
                visualizador.generarReporte(this.reportSourceObject,
                        this.collectionObject, request, response, this.id);
            }
        } catch (Exception ex) {
            // Every failure, including the casts in recuperarObjetosAtributo, surfaces as a
            // JspException.
            throw new JspException(ex);
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Termina el tag.
     * 
     * @exception JspException El error generado al tratar de terminar el objeto
     *                tag.
     * @return int EVAL_PAGE
     */
    public int doEndTag() throws JspException {
        // Unlike PdfOutputTag, the rest of the page is still rendered after the report.
        return Tag.EVAL_PAGE;
    }

    /**
     * Libera el objeto tag.
     */
    public void release() {
        // id, reset, reportObject and reportSourceObject are not cleared here and keep their
        // values when the instance is reused.
        this.parent = null;
        this.pageContext = null;
        this.visualizador = null;
        this.reportSource = null;
        this.scope = null;
        this.collection = null;
        this.sql = null;
        this.hibernateDaoSupport = null;
        this.collectionObject = null;
        this.sqlObject = null;
    }

    /**
     * Obtiene el atributo collection.
     * 
     * @return el collection.
     */

    public String getCollection() {
        return this.collection;
    }

    /**
     * Setea el collection.
     * 
     * @param collection El atributo collection.
     */
    public void setCollection(final String collection) {
        this.collection = collection;
    }

    /**
     * Obtiene el hibernate dao support.
     * 
     * @return el hibernate dao support.
     */
    public String getHibernateDaoSupport() {
        return this.hibernateDaoSupport;
    }

    /**
     * Setea el hibernate dao support.
     * 
     * @param hibernateDaoSupport El atributo hibernateDaoSupport.
     */
    public void setHibernateDaoSupport(final String hibernateDaoSupport) {
        this.hibernateDaoSupport = hibernateDaoSupport;
    }

    /**
     * Obtiene el report source.
     * 
     * @return el report source.
     */
    public String getReportSource() {
        return this.reportSource;
    }

    /**
     * Setea el report source.
     * 
     * @param reportSource El atributo reportSource.
     */
    public void setReportSource(final String reportSource) {
        this.reportSource = reportSource;
    }

    /**
     * Obtiene el scope.
     * 
     * @return el scope.
     */
    public String getScope() {
        return this.scope;
    }

    /**
     * Setea el scope.
     * 
     * @param scope El atributo scope.
     */
    public void setScope(final String scope) {
        this.scope = scope;
    }

    /**
     * Obtiene el sql.
     * 
     * @return el sql.
     */
    public String getSql() {
        return this.sql;
    }

    /**
     * Setea el sql.
     * 
     * @param sql El atributo sql.
     */
    public void setSql(final String sql) {
        this.sql = sql;
    }

    /**
     * Obtiene el id.
     * 
     * @return el id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Setea el id.
     * 
     * @param id El atributo id.
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Obtiene el reset.
     * 
     * @return el reset.
     */
    public String getReset() {
        return this.reset;
    }

    /**
     * Setea el reset.
     * 
     * @param reset El atributo reset.
     */
    public void setReset(final String reset) {
        this.reset = reset;
    }

}
