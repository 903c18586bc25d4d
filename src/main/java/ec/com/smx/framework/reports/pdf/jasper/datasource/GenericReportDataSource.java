/*
 * Serves rows of an in-memory Object[][] to JasperReports, matching each requested field by its
 * position in vfields. The engine calls next() to move a shared row cursor, then getFieldValue()
 * for each field of that row; the Connection is only stored and returned.
 */
package ec.com.smx.framework.reports.pdf.jasper.datasource;

import java.sql.Connection;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class GenericReportDataSource implements JRDataSource {
	/**
	 * Starts before the first row, so the first next() call moves to row 0.
	 */
	private int index = -1;

	private Object[] vobj = { "Implementando", "DataSource" };
	private Object[][] data = { vobj };
	private String[] vfields = { "campos" };
	private Connection con;

	public GenericReportDataSource() {
	}

	public GenericReportDataSource(String[] svfields, Object[][] vdata) {
		vfields = svfields;
		data = vdata;
	}

	public GenericReportDataSource(Connection con) {
		this.con = con;
	}

	public void setObject(Object[][] objdata) {
		this.data = objdata;
	}

	public Object[][] getObject() {
		return this.data;
	}

	public Connection getCon() {
		return con;
	}

	public void setCon(Connection con) {
		this.con = con;
	}

	public Object[][] getData() {
		return data;
	}

	public void setData(Object[][] data) {
		this.data = data;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String[] getVfields() {
		return vfields;
	}

	public void setVfields(String[] vfields) {
		this.vfields = vfields;
	}

	public Object[] getVobj() {
		return vobj;
	}

	public void setVobj(Object[] vobj) {
		this.vobj = vobj;
	}

	/**
	 * 
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	@Override
	public boolean next() throws JRException {
		index++;
		return (index < data.length);
	}

	public Object getFieldValue(JRField field) throws JRException {
		String fieldName = field.getName();
		for (int i = 0; i < vfields.length; i++) {
			if (vfields[i].equals(fieldName)) {
				// When a row's first cell is itself an array, the field values come from that
				// array, so {{"a","b"}} gives "b" for field 1.
				if (data[index][0] instanceof Object[]) {
					Object[] objv = (Object[]) data[index][0];
					return objv[i];
				} else {
					if (data[index][i] instanceof Object) {
						return data[index][i];
					}
				}
			}
		}
		// Also reached when no entry in vfields matches the field name.
		return null;
	}
}
