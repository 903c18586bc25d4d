<%@ page contentType="application/pdf" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:pdfOutput pageSize="${param.pageSize}" inputType="${param.inputType}">
<html>
<body>
<h1>Ventas por ciudad</h1>
<p>Año fiscal, señal, acción, ÑANDÚ, Éxito, índice, último.</p>
<table columns="2">
<tr><th>Ciudad</th><th>Total</th></tr>
<tr><td>Quito</td><td>10</td></tr>
<tr><td>Cuenca</td><td>20</td></tr>
</table>
<img src="logo.png"/>
<img src="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/logo.png"/>
</body>
</html>
</r:pdfOutput>
