<?xml version="1.0" encoding="UTF-8"?>
<!--
  Plantilla XHTML a XSL-FO para la pagina de un reporte: una pagina A4, titulos, parrafos, div,
  span, negrita, cursiva, saltos de linea, tablas, listas, imagenes por src y enlaces por href.
  Acepta el XHTML en su espacio de nombres o sin ninguno (los elementos se comparan por
  local-name()).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm"
                               margin-top="15mm" margin-bottom="25mm" margin-left="15mm" margin-right="15mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="10pt">
          <fo:block>
            <xsl:choose>
              <xsl:when test="//*[local-name()='body']">
                <xsl:apply-templates select="(//*[local-name()='body'])[1]/node()"/>
              </xsl:when>
              <xsl:otherwise>
                <xsl:apply-templates/>
              </xsl:otherwise>
            </xsl:choose>
          </fo:block>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="*[local-name()='head' or local-name()='script' or local-name()='style']"/>

  <xsl:template match="*[local-name()='h1' or local-name()='h2' or local-name()='h3'
                       or local-name()='h4' or local-name()='h5' or local-name()='h6']">
    <fo:block font-weight="bold" space-before="6pt" space-after="4pt"
              font-size="{18 - 2 * number(substring(local-name(), 2))}pt">
      <xsl:apply-templates/>
    </fo:block>
  </xsl:template>

  <xsl:template match="*[local-name()='p']">
    <fo:block space-after="4pt"><xsl:apply-templates/></fo:block>
  </xsl:template>

  <xsl:template match="*[local-name()='div']">
    <fo:block><xsl:apply-templates/></fo:block>
  </xsl:template>

  <xsl:template match="*[local-name()='span']">
    <fo:inline><xsl:apply-templates/></fo:inline>
  </xsl:template>

  <xsl:template match="*[local-name()='b' or local-name()='strong']">
    <fo:inline font-weight="bold"><xsl:apply-templates/></fo:inline>
  </xsl:template>

  <xsl:template match="*[local-name()='i' or local-name()='em']">
    <fo:inline font-style="italic"><xsl:apply-templates/></fo:inline>
  </xsl:template>

  <xsl:template match="*[local-name()='br']">
    <fo:block/>
  </xsl:template>

  <xsl:template match="*[local-name()='table']">
    <fo:table width="100%" table-layout="fixed" border-collapse="collapse" space-after="4pt">
      <xsl:apply-templates select="*[local-name()='thead']"/>
      <xsl:choose>
        <xsl:when test="*[local-name()='tbody']">
          <xsl:apply-templates select="*[local-name()='tbody']"/>
        </xsl:when>
        <xsl:otherwise>
          <fo:table-body><xsl:apply-templates select="*[local-name()='tr']"/></fo:table-body>
        </xsl:otherwise>
      </xsl:choose>
    </fo:table>
  </xsl:template>

  <xsl:template match="*[local-name()='thead']">
    <fo:table-header><xsl:apply-templates select="*[local-name()='tr']"/></fo:table-header>
  </xsl:template>

  <xsl:template match="*[local-name()='tbody']">
    <fo:table-body><xsl:apply-templates select="*[local-name()='tr']"/></fo:table-body>
  </xsl:template>

  <xsl:template match="*[local-name()='tr']">
    <fo:table-row><xsl:apply-templates select="*[local-name()='th' or local-name()='td']"/></fo:table-row>
  </xsl:template>

  <xsl:template match="*[local-name()='th' or local-name()='td']">
    <fo:table-cell border="0.5pt solid black" padding="2pt">
      <xsl:if test="local-name()='th'">
        <xsl:attribute name="font-weight">bold</xsl:attribute>
      </xsl:if>
      <fo:block><xsl:apply-templates/></fo:block>
    </fo:table-cell>
  </xsl:template>

  <xsl:template match="*[local-name()='ul' or local-name()='ol']">
    <fo:list-block provisional-distance-between-starts="12pt" space-after="4pt">
      <xsl:apply-templates select="*[local-name()='li']"/>
    </fo:list-block>
  </xsl:template>

  <xsl:template match="*[local-name()='li']">
    <fo:list-item>
      <fo:list-item-label end-indent="label-end()">
        <fo:block>
          <xsl:choose>
            <xsl:when test="local-name(..)='ol'"><xsl:number/>.</xsl:when>
            <xsl:otherwise>&#8226;</xsl:otherwise>
          </xsl:choose>
        </fo:block>
      </fo:list-item-label>
      <fo:list-item-body start-indent="body-start()">
        <fo:block><xsl:apply-templates/></fo:block>
      </fo:list-item-body>
    </fo:list-item>
  </xsl:template>

  <xsl:template match="*[local-name()='img']">
    <fo:external-graphic src="url('{@src}')"/>
  </xsl:template>

  <xsl:template match="*[local-name()='a']">
    <fo:basic-link external-destination="url('{@href}')" color="blue">
      <xsl:apply-templates/>
    </fo:basic-link>
  </xsl:template>

</xsl:stylesheet>
