/*
 * Checks the cell styles that the PoiExcelStyleUtil singleton puts on XSSF cells: the two header
 * styles, the two error styles, and calls with a null workbook or null cell. Each test takes cells
 * from the libro field, which JUnit builds anew for every test method, and reads back the fill
 * color, borders, alignment and font of the style the cell ends up with.
 */
package ec.com.smx.framework.reports.excel.poi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class PoiExcelStyleUtilTest {

    private final XSSFWorkbook libro = new XSSFWorkbook();
    private final PoiExcelStyleUtil util = PoiExcelStyleUtil.getInstance();

    /**
     * Each call makes a new sheet named after the column, because a workbook refuses two sheets
     * with the same name; a test must therefore not ask twice for the same column.
     */
    private XSSFCell celda(final int columna) {
        return libro.createSheet("hoja" + columna).createRow(0).createCell(columna);
    }

    /**
     * getRGB returns Java's signed bytes, so the expected colors are written as (byte) 240 and the
     * like, which is stored as -16.
     */
    private static byte[] relleno(final XSSFCellStyle estilo) {
        return estilo.getFillForegroundXSSFColor().getRGB();
    }

    @Test
    public void estilosDeCabecera() {
        final XSSFCell normal = celda(0);
        util.applyNormalCellHeaderStyle(libro, normal);
        XSSFCellStyle estilo = normal.getCellStyle();
        // The normal header gets a 240, 240, 240 fill, a thin top border, centered text and a bold
        // font.
        assertArrayEquals(new byte[] {(byte) 240, (byte) 240, (byte) 240}, relleno(estilo));
        assertEquals(CellStyle.BORDER_THIN, estilo.getBorderTop());
        assertEquals(CellStyle.ALIGN_CENTER, estilo.getAlignment());
        assertTrue(estilo.getFont().getBold());

        final XSSFCell requerida = celda(1);
        util.applyRequireCellHeaderStyle(libro, requerida);
        estilo = requerida.getCellStyle();
        // The required-field header differs by its 255, 251, 200 solid fill and keeps the bold
        // font.
        assertArrayEquals(new byte[] {(byte) 255, (byte) 251, (byte) 200}, relleno(estilo));
        assertEquals(CellStyle.SOLID_FOREGROUND, estilo.getFillPattern());
        assertTrue(estilo.getFont().getBold());
    }

    @Test
    public void estilosDeError() {
        final XSSFCell error = celda(0);
        util.applyErrorCellStyle(libro, error);
        XSSFCellStyle estilo = error.getCellStyle();
        // The error style pairs a 255, 200, 200 fill with dashed borders in red and a red font
        // that is not bold.
        assertArrayEquals(new byte[] {(byte) 255, (byte) 200, (byte) 200}, relleno(estilo));
        assertEquals(CellStyle.BORDER_DASHED, estilo.getBorderLeft());
        assertEquals(IndexedColors.RED.getIndex(), estilo.getRightBorderColor());
        assertEquals(IndexedColors.RED.getIndex(), estilo.getFont().getColor());
        assertFalse(estilo.getFont().getBold());

        final XSSFCell observacion = celda(1);
        util.applyErrorObservationCellStyle(libro, observacion);
        estilo = observacion.getCellStyle();
        // The observation style keeps a white fill and thin borders but makes the red font bold.
        assertEquals(IndexedColors.WHITE.getIndex(), estilo.getFillForegroundColor());
        assertEquals(CellStyle.BORDER_THIN, estilo.getBorderBottom());
        assertEquals(IndexedColors.RED.getIndex(), estilo.getFont().getColor());
        assertTrue(estilo.getFont().getBold());
    }

    @Test
    public void sinLibroOCeldaSoloRegistra() {
        final XSSFCell celda = celda(0);
        // The style index is read before the calls, so the last assertion shows that a null
        // workbook or a null cell leaves the existing style in place; the test also fails if
        // either call throws.
        final short antes = celda.getCellStyle().getIndex();
        util.applyNormalCellHeaderStyle(null, celda);
        util.applyErrorCellStyle(libro, null);
        assertEquals(antes, celda.getCellStyle().getIndex());
    }
}
