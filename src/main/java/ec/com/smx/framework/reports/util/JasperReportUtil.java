/*
 * Declares a public class with no fields, methods or state.
 */
package ec.com.smx.framework.reports.util;

public class JasperReportUtil {

}
