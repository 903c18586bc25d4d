package ec.com.smx.framework.reports.util;

import java.sql.Connection;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * IReporteVisualizador implementation that ReporteVisualizador can load through "defaultImpl",
 * since it has the implicit public no-argument constructor. maxFetchSize is public, static and not
 * final, so a change from any caller applies to every instance. The third generarReporte overload
 * takes an SQL statement and a JDBC connection instead of a session variable name.
 */
public class ReporteVisualizadorCrystalReports implements IReporteVisualizador {

    /**
     * Indica el FETCH SIZE MAX.
     */
    public static int maxFetchSize = 5;

    /**
     * Genera el reporte.
     * 
     * @param localizacionReporte la localizacion del reporte.
     * @param request el request.
     * @param response el response.
     * @param nombreVariableSesion el nombre de la variable sesion.
     * @see ec.com.smx.framework.reports.util.IReporteVisualizador#generarReporte(java.lang.String,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, java.lang.String)
     */
    public void generarReporte(final String localizacionReporte,
            final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {

    }

    /**
     * Genera el reporte.
     * 
     * @param localizacionReporte la localizacion del reporte.
     * @param data la colecccion.
     * @param request el request.
     * @param response el request.
     * @param nombreVariableSesion el nombre de la variable sesion.
     * @see ec.com.smx.framework.reports.util.IReporteVisualizador#generarReporte(java.lang.String,
     *      java.util.Collection, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, java.lang.String)
     */
    public void generarReporte(final String localizacionReporte,
            final Collection data, final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {

    }

    /**
     * Genera el reporte.
     * 
     * @param localizacionReporte la localizacion del reporte.
     * @param sqlStatement el SQL.
     * @param connection la conexion.
     * @param request el request.
     * @param response el request.
     */
    public void generarReporte(final String localizacionReporte,
            final String sqlStatement, final Connection connection,
            final HttpServletRequest request,
            final HttpServletResponse response) {

    }

    /**
     * Procesa el reporte de la sesion.
     * 
     * @param request el request.
     * @param response el response.
     * @param nombreVariableSesion el nombre de la variable sesion.
     * @see ec.com.smx.framework.reports.util.IReporteVisualizador#procesarReporteSesion(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, java.lang.String)
     */
    public void procesarReporteSesion(final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {

    }

}
