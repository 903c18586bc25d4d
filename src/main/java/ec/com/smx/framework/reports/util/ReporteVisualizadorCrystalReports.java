package ec.com.smx.framework.reports.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import motorreportes.DocumentoReporte;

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
        this.generarReporte(localizacionReporte, null, request, response,
                nombreVariableSesion);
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
        try {
            final DocumentoReporte reporte = this.abrirReporte(
                    localizacionReporte, request);
            reporte.setFilas(data);
            request.getSession().setAttribute(nombreVariableSesion, reporte);
            this.procesarReporteSesion(request, response, nombreVariableSesion);
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
        }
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
        try {
            final DocumentoReporte reporte = this.abrirReporte(
                    localizacionReporte, request);
            final Statement statement = connection.createStatement();
            try {
                statement.setFetchSize(ReporteVisualizadorCrystalReports.maxFetchSize);
                final ResultSet resultSet = statement.executeQuery(sqlStatement);
                final int columnas = resultSet.getMetaData().getColumnCount();
                final List<Object[]> filas = new ArrayList<Object[]>();
                while (resultSet.next()) {
                    final Object[] fila = new Object[columnas];
                    for (int i = 0; i < columnas; i++) {
                        fila[i] = resultSet.getObject(i + 1);
                    }
                    filas.add(fila);
                }
                reporte.setFilas(filas);
            } finally {
                statement.close();
            }
            reporte.mostrar(response);
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
        }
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
        try {
            ((DocumentoReporte) request.getSession().getAttribute(
                    nombreVariableSesion)).mostrar(response);
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}", ex);
        }
    }

    /**
     * Abre el reporte de una ruta de la aplicacion web o, si no la hay, de un archivo.
     * 
     * @param localizacionReporte la localizacion del reporte.
     * @param request el request.
     * @return el reporte abierto.
     * @throws IOException si el reporte no existe.
     */
    private DocumentoReporte abrirReporte(final String localizacionReporte,
            final HttpServletRequest request) throws IOException {
        final String ruta = request.getSession().getServletContext()
                .getRealPath(localizacionReporte);
        if (ruta != null && new File(ruta).isFile()) {
            return DocumentoReporte.abrir(new File(ruta));
        }
        return DocumentoReporte.abrir(new File(localizacionReporte));
    }

}
