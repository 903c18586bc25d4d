<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<%
    // Con ?mes=... la pagina da tres filas de ventas de ese mes; sin el, ninguna.
    request.setAttribute("rutaReporte", "/reportes/ventas.rpt");
    String mes = request.getParameter("mes");
    if (mes != null) {
        java.util.List<Object[]> filas = new java.util.ArrayList<Object[]>();
        filas.add(new Object[] {"Quito", mes, Integer.valueOf(10)});
        filas.add(new Object[] {"Guayaquil", mes, Integer.valueOf(20)});
        filas.add(new Object[] {"Cuenca", mes, Integer.valueOf(30)});
        request.setAttribute("datos", filas);
    }
%>
<r:report id="ventas" reportSource="rutaReporte" collection="datos" reset="${param.reset}"/>
