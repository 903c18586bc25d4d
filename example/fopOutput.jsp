<%@ page contentType="application/pdf" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:fopOutput inputType="${param.inputType}" saveToServer="${applicationScope['javax.servlet.context.tempdir']}/fopOutput.pdf">
<html xmlns="http://www.w3.org/1999/xhtml">
<body>
<h1>Ventas por ciudad</h1>
<p>A&nacute;o fiscal:&nbsp;se&ntilde;al, acci&oacute;n, Ñandú, Éxito.</p>
<table>
<thead><tr><th>Ciudad</th><th>Total</th></tr></thead>
<tbody>
<tr><td>Quito</td><td>10</td></tr>
<tr><td>Cuenca</td><td>20</td></tr>
</tbody>
</table>
<img src="logo.png"/>
<img src="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/logo.png"/>
</body>
</html>
</r:fopOutput>
