<%@ page contentType="application/pdf" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:fopOutputHtml numeration="true" background="/logo.png"
    saveToServer="${applicationScope['javax.servlet.context.tempdir']}/fopOutputHtml.pdf">
<html>
<body>
<h1>Ventas por ciudad</h1>
<p>Año fiscal, señal, acción, Ñandú.</p>
<table>
<tr><th>Ciudad</th><th>Total</th></tr>
<tr><td>Quito</td><td>10</td></tr>
<tr><td>Cuenca</td><td>20</td></tr>
</table>
<ul><li>Primera</li><li>Segunda</li></ul>
<p><a href="pdfOutput.jsp">Otro reporte</a></p>
<img src="logo.png"/>
</body>
</html>
</r:fopOutputHtml>
