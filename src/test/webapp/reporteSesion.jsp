<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<%
    session.setAttribute("rutaReporte", "/reportes/ventas.rpt");
    session.setAttribute("datos", java.util.Collections.singletonList(new Object[] {"Loja", Integer.valueOf(5)}));
%>
<r:report id="ventasSesion" reportSource="rutaReporte" collection="datos" scope="session"/>
