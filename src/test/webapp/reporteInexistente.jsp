<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<% request.setAttribute("rutaReporte", "/reportes/noExiste.rpt"); %>
<r:report id="inexistente" reportSource="rutaReporte"/>
