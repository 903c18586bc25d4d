/*
 * Declares a report-display contract for the servlet layer: every method takes the HTTP request
 * and response plus a nombreVariableSesion string, and the two generarReporte overloads also take
 * localizacionReporte, one of them adding a raw Collection datos.
 */
package ec.com.smx.framework.reports.util;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interfaz de visualización de reportes.
 */
public interface IReporteVisualizador {
	
	public void generarReporte(String localizacionReporte, 
									   HttpServletRequest request, 
									   HttpServletResponse response, String nombreVariableSesion);
	
	public void generarReporte(String localizacionReporte, 
									   Collection datos,
									   HttpServletRequest request, 
									   HttpServletResponse response, String nombreVariableSesion);
	
	public void procesarReporteSesion(HttpServletRequest request,
											  HttpServletResponse response, 
											  String nombreVariableSesion);

}
