package ec.com.smx.framework.reports.util;

/**
 * String constants for report generation; the numeric values are held as strings, not ints.
 * PLANTILLAXHTML2FO starts with a slash, so when passed to Class.getResource it resolves from the
 * classpath root.
 */
public class ReportConstantes {

    /**
     * Define la constante AACUTE.
     */
    public static final String AACUTE = "225";
    /**
     * Define la constante EACUTE.
     */
    public static final String EACUTE = "233";
    /**
     * Define la constante IACUTE.
     */
    public static final String IACUTE = "237";
    /**
     * Define la constante OACUTE.
     */
    public static final String OACUTE = "243";
    /**
     * Define la constante UACUTE.
     */
    public static final String UACUTE = "250";
    /**
     * Define la constante NACUTE.
     */
    public static final String NACUTE = "241";
    /**
     * Define la constante AACUTEMAYUSCULA.
     */
    public static final String AACUTEMAYUSCULA = "193";
    /**
     * Define la constante EACUTEMAYUSCULA.
     */
    public static final String EACUTEMAYUSCULA = "201";
    /**
     * Define la constante IACUTEMAYUSCULA.
     */
    public static final String IACUTEMAYUSCULA = "205";
    /**
     * Define la constante OACUTEMAYUSCULA.
     */
    public static final String OACUTEMAYUSCULA = "211";
    /**
     * Define la constante UACUTEMAYUSCULA.
     */
    public static final String UACUTEMAYUSCULA = "218";
    /**
     * Define la constante NACUTEMAYUSCULA.
     */
    public static final String NACUTEMAYUSCULA = "209";
    /**
     * Define la constante NUMERALMASCULINO.
     */
    public static final String NUMERALMASCULINO = "186";
    /**
     * Define la constante NUMERALFEMENINO.
     */
    public static final String NUMERALFEMENINO = "170";
    /**
     * Define la constante PLANTILLAXHTML2FO.
     */
    public static final String PLANTILLAXHTML2FO = "/ec/com/smx/framework/reports/util/xhtml2fo.xsl";

    /**
     * Creates a new instance of Constantes.
     */
    public ReportConstantes() {

    }

    /**
     * Metodo main.
     * 
     * @param args argumentos
     */
    public static void main(final String[] args) {

    }

}
