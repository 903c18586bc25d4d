<%@ page contentType="application/pdf" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="r" uri="urn:ec.com.smx.framework.reports" %>
<r:fopOutput inputType="${param.inputType}"><html><body><p>Sin cerrar</body></html></r:fopOutput>
