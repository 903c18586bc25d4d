package ec.com.smx.framework.reports.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Forwards every call to an IReporteVisualizador whose fully qualified class name is the bundle
 * key "defaultImpl". That class needs a public no-argument constructor.
 */
public class ReporteVisualizador implements IReporteVisualizador {

    /**
     * El nombre del bundle resource que conatiene los parametros de
     * configuracion usados por el visualizador.
     */
    private static final String BUNDLERESOURCE = "ec.com.smx.framework.reports.util.reportevisualizador";

    /** El resourceBundle estatico usado para obtener los parametros de la configuracion. */
    private static ResourceBundle resourceBundle;

    /** El objeto visualizador. */
    private IReporteVisualizador visualizador;

    /**
     * Crea una nueva instancia de la clase.
     */
    public ReporteVisualizador() {
        // The bundle is cached in a static field. The check is not synchronized, so concurrent
        // first constructions may each load it. If loading fails the field stays null and the next
        // construction tries again.
        if (ReporteVisualizador.resourceBundle == null) {
            // Intancia el bundle con la configuracion
            try {
                ReporteVisualizador.resourceBundle = ResourceBundle
                        .getBundle(ReporteVisualizador.BUNDLERESOURCE);
            } catch (Exception ex) {
            }
        }
        // Instancia el objeto dinmaicamente.
        try {
            // With a null bundle, a missing key or a class that cannot be built, the error is
            // logged and thrown, so it reaches the tag or page.
            final Class clase = Class.forName(ReporteVisualizador.resourceBundle
                    .getString("defaultImpl"));
            final Constructor constructor = clase.getConstructor();
            this.visualizador = (IReporteVisualizador) constructor.newInstance();
        } catch (Exception ex) {
            LogFramework.getLogger().error("Error {}",ex);
            throw new IllegalStateException("No se pudo crear el visualizador de reportes", ex);
        }
    }

    /**
     * Generar reporte.
     * 
     * @param localizacionReporte La localizacion del reporte.
     * @param request El request.
     * @param response El response.
     * @param nombreVariableSesion El nombre con que se almaceno el reporte en
     *                sesion.
     */
    public void generarReporte(final String localizacionReporte,
            final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {
        this.visualizador.generarReporte(localizacionReporte, request,
                response, nombreVariableSesion);
    }

    /**
     * Generar reporte.
     * 
     * @param localizacionReporte La localizacion del reporte.
     * @param data La coleccion de datos que se utilizaran para alimentar el
     *                reporte.
     * @param request El request.
     * @param response El response.
     * @param nombreVariableSesion El nombre con el que se almacena en sesion.
     */
    public void generarReporte(final String localizacionReporte,
            final Collection data, final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {
        this.visualizador.generarReporte(localizacionReporte, data, request,
                response, nombreVariableSesion);
    }

    /**
     * Procesar reporte sesion.
     * 
     * @param request El request.
     * @param response El response.
     * @param nombreVariableSesion El nombre con el que fue almacenado.
     */
    public void procesarReporteSesion(final HttpServletRequest request,
            final HttpServletResponse response,
            final String nombreVariableSesion) {
        this.visualizador.procesarReporteSesion(request, response,
                nombreVariableSesion);
    }

}
