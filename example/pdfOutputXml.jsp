<%@ page pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:pdfOutput inputType="xml" pageSize="A5" fileName="ventas.pdf" promptSaveAs="false">
<itext>
<paragraph size="16">Ventas por ciudad</paragraph>
<paragraph>Año fiscal, señal, acción.</paragraph>
<table columns="2">
<row><cell>Quito</cell><cell>10</cell></row>
<row><cell>Cuenca</cell><cell>20</cell></row>
</table>
</itext>
</r:pdfOutput>
