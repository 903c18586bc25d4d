<?xml version="1.0" encoding="UTF-8"?>
<!-- Plantilla de ejemplo para fopOutputHtml: pagina A5 apaisada, el titulo de la pagina como
     encabezado y cada parrafo en un bloque. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A5" page-width="210mm" page-height="148mm" margin="15mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A5">
        <fo:flow flow-name="xsl-region-body" font-family="Times">
          <fo:block font-size="18pt" border-bottom="1pt solid black">
            <xsl:value-of select="//*[local-name()='title']"/>
          </fo:block>
          <xsl:for-each select="//*[local-name()='p']">
            <fo:block space-before="6pt"><xsl:value-of select="."/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
