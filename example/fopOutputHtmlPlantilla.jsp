<%@ page contentType="application/pdf" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:fopOutputHtml plantilla="/plantillaEjemplo.xsl" numeration="false">
<html>
<head><title>Resumen anual</title></head>
<body>
<p>Año fiscal con señal de acción.</p>
<p>Cierre de diciembre.</p>
</body>
</html>
</r:fopOutputHtml>
