<%@ page pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:fopOutput inputType="xml">
<fo:root xmlns:fo="http://www.w3.org/1999/XSL/Format">
<fo:layout-master-set>
<fo:simple-page-master master-name="hoja" page-width="148mm" page-height="210mm" margin="15mm">
<fo:region-body/>
</fo:simple-page-master>
</fo:layout-master-set>
<fo:page-sequence master-reference="hoja">
<fo:flow flow-name="xsl-region-body">
<fo:block font-size="16pt">Ventas por ciudad</fo:block>
<fo:block>A&nacute;o fiscal:&nbsp;acci&oacute;n, Éxito.</fo:block>
</fo:flow>
</fo:page-sequence>
</fo:root>
</r:fopOutput>
