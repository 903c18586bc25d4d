package ec.com.smx.framework.reports.excel.poi.util;

import ec.com.smx.framework.common.logging.LogFramework;

import java.awt.Color;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** La clase <code>PoiExcelStyleUtil.java</code> Clase singleton.
 * Ayuda a la generación de estilos de aplicación en la página. */
public final class PoiExcelStyleUtil {
    
    /** Instancia de objeto. */
    private static final PoiExcelStyleUtil INSTANCIA = new PoiExcelStyleUtil();
    /** Tamaño de letra por defecto. */
    private static final short DEFAULT_HEIGHT_FONT = 10;
    /** Letra por defecto. */
    private static final String DEFAULT_FONT_NAME = "Arial";
    /** Color error por defecto. */
    private static final Color DEFAULT_ERROR_FILL_COLOR = new Color(255, 200, 200);
    /**Color de advertencia por defecto. */
    private static final Color DEFAULT_WARNING_FILL_COLOR = new Color(255, 251, 200);
    /** Color de relleno. */
    private static final Color DEFAULT_FILL_COLOR = new Color(240, 240, 240);
    
    /** Constructor privado. */
    private PoiExcelStyleUtil() {
    }
    
    /** Devuelve la instancia del objeto singleton. return PoiExcelStyleUtil */
    public static PoiExcelStyleUtil getInstance() {
        // The class keeps no mutable state, so this one shared instance can serve every caller.
        return INSTANCIA;
    }
    
    /** Configura el estilo de bordes delgados.
     * @param xssfCellStyle */
    private void applyThinBorderStyle(XSSFCellStyle xssfCellStyle) {
        // All four sides get the same thin line, so header and observation cells look boxed.
        xssfCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        xssfCellStyle.setBorderTop(CellStyle.BORDER_THIN);
        xssfCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        xssfCellStyle.setBorderRight(CellStyle.BORDER_THIN);
        
    }
    
    /** Configura el estilo de bordes punteados.
     * @param xssfCellStyle */
    private void applyDashedBorderStyle(XSSFCellStyle xssfCellStyle) {
        xssfCellStyle.setBorderBottom(CellStyle.BORDER_DASHED);
        xssfCellStyle.setBorderTop(CellStyle.BORDER_DASHED);
        xssfCellStyle.setBorderLeft(CellStyle.BORDER_DASHED);
        xssfCellStyle.setBorderRight(CellStyle.BORDER_DASHED);
    }
    
    /** Aplica un color a los bordes de la celda.
     * @param xssfCellStyle
     * @param color */
    private void applyColorCellBordersStyle(XSSFCellStyle xssfCellStyle, short color) {
        // The value is an indexed palette colour such as IndexedColors.RED.getIndex(), not RGB,
        // and the same index goes on all four sides.
        xssfCellStyle.setBottomBorderColor(color);
        xssfCellStyle.setTopBorderColor(color);
        xssfCellStyle.setLeftBorderColor(color);
        xssfCellStyle.setRightBorderColor(color);
    }
    
    /** Aplica el estilo de bordes utilizados para errores.
     * @param xssfCellStyle */
    private void applyErrorBorderStyle(XSSFCellStyle xssfCellStyle) {
        // Error cells get red dashed borders, unlike the thin black-edged header and observation
        // cells.
        this.applyDashedBorderStyle(xssfCellStyle);
        this.applyColorCellBordersStyle(xssfCellStyle, IndexedColors.RED.getIndex());
    }
    
    /** Aplica un tipo de relleno para una celda.
     * @param xssfCellStyle */
    private void applyErrorFillColorStyle(XSSFCellStyle xssfCellStyle) {
        this.applyFillForegroundColor(xssfCellStyle, DEFAULT_ERROR_FILL_COLOR);
        // The foreground colour only shows once a solid fill pattern is set, so both calls belong
        // together.
        xssfCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
    }
    
    /** Aplica el relleno para una advertencia.
     * @param xssfCellStyle */
    private void applyWarningFillColorStyle(XSSFCellStyle xssfCellStyle) {
        this.applyFillForegroundColor(xssfCellStyle, DEFAULT_WARNING_FILL_COLOR);
        xssfCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
    }
    
    /** Aplica un tipo de relleno
     * @param xssfCellStyle
     * @param color */
    private void applyFillForegroundColor(XSSFCellStyle xssfCellStyle, Color color) {
        // XSSFColor is built from RGB, so fills are not limited to the indexed palette used for
        // borders and fonts.
        xssfCellStyle.setFillForegroundColor(new XSSFColor(color));
    }
    
    /** Obtiene una fuente por defecto.
     * @param wb
     * @return Font */
    private XSSFFont getDefaultFont(XSSFWorkbook wb) {
        // Every call adds a new font to the workbook, and each styled cell also adds a new cell
        // style. Nothing is reused between cells.
        XSSFFont font = wb.createFont();
        font.setFontHeightInPoints(DEFAULT_HEIGHT_FONT);
        font.setFontName(DEFAULT_FONT_NAME);
        return font;
    }
    
    /** Aplica una fuente normal a la celda.
     * @param wb
     * @param xssfCellStyle
     * @param bold */
    private void applyNormalFont(XSSFWorkbook wb, XSSFCellStyle xssfCellStyle, boolean bold) {
        // Bold is set explicitly either way, so the caller's flag always decides the weight.
        Font font = this.getDefaultFont(wb);
        font.setBold(bold);
        xssfCellStyle.setFont(font);
    }
    
    /** Aplica una fuente con color rojo.
     * @param wb
     * @param xssfCellStyle
     * @param bold */
    private void applyErrorFont(XSSFWorkbook wb, XSSFCellStyle xssfCellStyle, boolean bold) {
        Font font = this.getDefaultFont(wb);
        font.setColor(IndexedColors.RED.getIndex());
        if (bold) {
            // When bold is false the weight is left as it is on a new font.
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        }
        xssfCellStyle.setFont(font);
    }
    
    /** Determina si los objetos de la hoja excel están definidos.
     * @param wb
     * @param xssfCell
     * @return boolean */
    private boolean isObjectsDefined(XSSFWorkbook wb, XSSFCell xssfCell) {
        // Both values must be non-null. Otherwise the public methods only log and leave the cell's
        // style unchanged.
        if (wb != null && xssfCell != null) {
            return true;
        }
        return false;
    }
    
    /** Obtiene el estilo de cabecera por defecto.
     * @param wb
     * @return XSSFCellStyle */
    private XSSFCellStyle getDefaultCellHeaderStyle(XSSFWorkbook wb) {
        // This is the base for header cells: thin borders and centred text. Callers add the fill
        // and the font.
        XSSFCellStyle xssfCellStyle = wb.createCellStyle();
        this.applyThinBorderStyle(xssfCellStyle);
        xssfCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
        return xssfCellStyle;
    }
    
    /** Aplica un estilo normal para la cabecera.
     * @param wb
     * @param xssfCell */
    public void applyNormalCellHeaderStyle(XSSFWorkbook wb, XSSFCell xssfCell) {
        if (this.isObjectsDefined(wb, xssfCell)) {
            XSSFCellStyle xssfCellStyle = this.getDefaultCellHeaderStyle(wb);
            // Normal headers use a light grey RGB fill of 240,240,240.
            this.applyFillForegroundColor(xssfCellStyle, DEFAULT_FILL_COLOR);
            xssfCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
            this.applyNormalFont(wb, xssfCellStyle, true);
            xssfCell.setCellStyle(xssfCellStyle);
        } else {
            LogFramework.getLogger().info("No se aplicó el estilo a la celda, ya que uno de los parámetros es NULL");
        }
    }
    
    /** Aplica un estilo requerido por la página.
     * @param wb
     * @param xssfCell */
    public void applyRequireCellHeaderStyle(XSSFWorkbook wb, XSSFCell xssfCell) {
        if (this.isObjectsDefined(wb, xssfCell)) {
            XSSFCellStyle xssfCellStyle = this.getDefaultCellHeaderStyle(wb);
            // Required headers differ from normal ones only by the pale yellow fill of
            // 255,251,200.
            this.applyWarningFillColorStyle(xssfCellStyle);
            this.applyNormalFont(wb, xssfCellStyle, true);
            xssfCell.setCellStyle(xssfCellStyle);
        } else {
            LogFramework.getLogger().info("No se aplicó el estilo a la celda, uno de los parámetros es NULL");
        }
    }
    
    /** Aplica estilo de error para una celda dentro del excel.
     * @param wb
     * @param xssfCell */
    public void applyErrorCellStyle(XSSFWorkbook wb, XSSFCell xssfCell) {
        if (this.isObjectsDefined(wb, xssfCell)) {
            // This starts from a fresh style rather than the header base, so the cell is left
            // aligned with red dashed borders.
            XSSFCellStyle xssfCellStyle = wb.createCellStyle();
            this.applyErrorBorderStyle(xssfCellStyle);
            xssfCellStyle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
            this.applyErrorFillColorStyle(xssfCellStyle);
            // Error cells use red text at normal weight; observation cells use bold red text.
            this.applyErrorFont(wb, xssfCellStyle, false);
            xssfCell.setCellStyle(xssfCellStyle);
        } else {
            LogFramework.getLogger().info("No se aplicó el estilo a la celda, uno de los parámetros es NULL");
        }
    }
    
    /** Aplica estilo error para una observación.
     * @param wb
     * @param xssfCell */
    public void applyErrorObservationCellStyle(XSSFWorkbook wb, XSSFCell xssfCell) {
        if (this.isObjectsDefined(wb, xssfCell)) {
            XSSFCellStyle xssfCellStyle = wb.createCellStyle();
            this.applyThinBorderStyle(xssfCellStyle);
            xssfCellStyle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
            // White is set as an indexed colour here, not through XSSFColor.
            xssfCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
            xssfCellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            this.applyErrorFont(wb, xssfCellStyle, true);
            xssfCell.setCellStyle(xssfCellStyle);
        } else {
            LogFramework.getLogger().info("No se aplicó el estilo a la celda, uno de los parámetros es NULL");
        }
    }
    
}
