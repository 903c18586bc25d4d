package ec.com.smx.framework.reports.pdf.jasper.tools;

import ec.com.smx.framework.common.logging.LogFramework;
import ec.com.smx.framework.common.util.CastingUtil;
import ec.com.smx.framework.common.util.FileUtil;
import ec.com.smx.framework.common.util.MessagesUtil;
import ec.com.smx.framework.common.util.Util;
import ec.com.smx.framework.common.util.Value;
import ec.com.smx.framework.reports.pdf.jasper.datasource.GenericReportDataSource;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Static helpers that read field and parameter names from JasperReports templates and fill and
 * export reports. Failures are logged or turned into return values; the generate methods never
 * throw to the caller.
 */
public class PDFReport {

/**
	Informacion de los Campos del jrxml
	@param	design
	@return String[]	
	
 */
	public static String[] getJRFieldNames(JasperDesign design)
	{
		// On any failure this returns two elements instead of the names: "0" and then the error
		// text. Callers that need to tell a failure apart must check for this shape.
		String[] vserror = new String[2];
		vserror[0]="0";
		try
		{
			JRField[] jrcampos = design.getFields();
			String[] vsresul = new String[jrcampos.length];
			for(int i = 0;i<jrcampos.length;i++)
			{
				vsresul[i] = jrcampos[i].getName();
			}
			return vsresul;			
		}
		catch(Exception e)
		{
			vserror[1]="Error:: " + e.getMessage() + "::" + e.toString();
			return vserror;
		}
	}

	/**
	Informacion de los Campos del JasperReport
	@param report	
	@return Collection
	@throws Exception
 	*/
	public static Collection getJRFieldsNames(JasperReport report)throws Exception
	{
		Collection col = new ArrayList();
		// A failed lookup returns the two-element error array, so its "0" and its message end up
		// in this collection as if they were names.
		String[] sfields = getJRFieldNames(report);
		for (int i = 0;i<sfields.length;i++)
		{
		col.add(sfields[i]);	
		}
		return col;	
	}



	/**
	Informacion de los Campos del  JasperDesign
	@param design	
	@return Collection
	@throws Exception
 	*/
	public static Collection getJRFieldsNames(JasperDesign design)throws Exception
	{
		Collection col = new ArrayList();
		String[] sfields = getJRFieldNames(design);
		for (int i = 0;i<sfields.length;i++)
		{
		col.add(sfields[i]);	
		}
		return col;	
	}

//--Functions Parametros	

	
	/**
	Proporcionar un Mapa que contenga los
	Parametros de configuracion usados en	
	la resolucion del Repote 
	@param report	
	@return Map
	@throws Exception
 	*/
	public static Map getMapParameters(JasperReport report)throws Exception
	{
		Map parameters = new HashMap();
		String[] vparameters = getJRParameterNames(report);
		for(int i = 0; i< vparameters.length; i++)
		{
			// Each parameter name maps to itself, so the map holds placeholder values keyed by
			// name rather than real values.
			parameters.put(vparameters[i], vparameters[i]);	
		}
		return parameters;
	}

	
	/**
	Devuelve los nombres de los campos\n\r
	que el Jasper Report contiene
	@param report
	@return String[]	
 	*/public static String[] getJRFieldNames(JasperReport report)
	{
		String[] vserror = new String[2];
		vserror[0]="0";
		try
		{
			JRField[] jrcampos = report.getFields();
			String[] vsresul = new String[jrcampos.length];
			for(int i = 0;i<jrcampos.length;i++)
			{
				vsresul[i] = jrcampos[i].getName();
			}
			return vsresul;			
		}
		catch(Exception e)
		{
			vserror[1]="Error:: " + e.getMessage() + "::" + e.toString();
			return vserror;
		}
	}
	/**
	Devuelve los nombres de los campos\n\r
	que el fichero Jrxml define	
	@return String[]
 	*/
	public static String[] getJRFieldNames(String fileJrxml)throws Exception
	{
		JasperDesign design = JRXmlLoader.load(fileJrxml);
		return (getJRFieldNames(design));
	}

	/**
	Devuelve los nombres parametros\n\r
	que el fichero Jrxml define
	@param design 
	@return String[]
 	*/public static String[] getJRParameterNames(JasperDesign design)
	{
		String[] vserror = new String[2];
		vserror[0]="0";
		try
		{
			JRParameter[] jrparameters = design.getParameters();
			String[] vsresul = new String[jrparameters.length];
			for(int i = 0;i<jrparameters.length;i++)
			{
				vsresul[i] = jrparameters[i].getName();
			}
			return vsresul;			
		}
		catch(Exception e)
		{
			vserror[1]="Error:: " + e.getMessage() + "::" + e.toString();
			return vserror;
		}
	}
/**
	Devuelve los nombres de parametros
	de un Jasper Report	
	 @return String[]
 */public static String[] getJRParameterNames(JasperReport report)
	{
		String[] vserror = new String[2];
		vserror[0]="0";
		try
		{
			JRParameter[] jrparameters = report.getParameters();
			String[] vsresul = new String[jrparameters.length];
			for(int i = 0;i<jrparameters.length;i++)
			{
				vsresul[i] = jrparameters[i].getName();
			}
			return vsresul;			
		}
		catch(Exception e)
		{
			vserror[1]="Error:: " + e.getMessage() + "::" + e.toString();
			return vserror;
		}
	}
/**
	Nombres de Parametros del JasperDesign
	@param design
	@return Colleccion	
	
 */
	public static Collection getJRParametersNames(JasperDesign design) throws Exception
	{
		Collection col = new ArrayList();
		String[] parametros = getJRParameterNames(design);
		for (int i = 0; i<parametros.length;i++)
		{
			col.add(parametros[i]);
		}
	
		return col;
	}
/**
	Nombres de Parametros del JasperReport
	@param reports
	@return Colleccion	
	
 */
	public static Collection getJRParametersNames(JasperReport reports) throws Exception
	{
		Collection col = new ArrayList();
		String[] parametros = getJRParameterNames(reports);
		for (int i = 0; i<parametros.length;i++)
		{
			col.add(parametros[i]);
		}
	
		return col;
	}
	
	
	public static Collection getJRParametersSubReporName(JasperReport reports) throws Exception
	{
		Collection col = new ArrayList();
		Collection temp = getJRParametersNames(reports);
		Iterator it =temp.iterator();
		while(it.hasNext())
		{
			String nompar = (String)it.next();
			// The prefix comes from the "pdf.token_subreport" message key, so changing that key
			// changes which parameters count as subreports.
			if (nompar.startsWith(MessagesUtil.getString("pdf.token_subreport")))
			{
			col.add(nompar);	
			}
		}
		return col;
	}
	
	
	public static String[] getJRParametersSubReporNameString(JasperReport reports) throws Exception
	{
		Collection col = getJRParametersSubReporName(reports);
		if (col.size()>0)
		{
		return CastingUtil.castingWrapperArrayObjectToString(col.toArray());
		}
		else
		{
		// When there are no matches, this uses the same two-element shape as the name readers: "0"
		// and then a message.
		String[] error = new String[2];
		error[0] ="0";	
		error[1] ="El reporte no tiene subreportes definidos";
		return error;	
		}		
	}
	
	
	
	
	public static Collection getJRParametersSubDataSourceName(JasperReport reports) throws Exception
	{
		Collection col = new ArrayList();
		Collection temp = getJRParametersNames(reports);
		Iterator it =temp.iterator();
		while(it.hasNext())
		{
			String nompar = (String)it.next();
			// The prefix comes from the "pdf.token_subdatasource" message key.
			if (nompar.startsWith(MessagesUtil.getString("pdf.token_subdatasource")))
			{
			col.add(nompar);	
			}
		}
		return col;
	}
	
	
	
	public static String[] getJRParametersSubDataSourceNameString(JasperReport reports) throws Exception
	{
		Collection col = getJRParametersSubDataSourceName(reports);
		if (col.size()>0)
		{
		return CastingUtil.castingWrapperArrayObjectToString(col.toArray());
		}
		else
		{
		String[] error = new String[2];
		error[0] ="0";	
		error[1] ="El reporte no tiene subdatasources";
		return error;	
		}		
	}	
	
	
	
/**
	Devuelve un arreglo con los nombres de los parametros del JRXML
	@return String[]
 */public static String[] getJRParameterNames(String fileJrxml)throws Exception
	{
		JasperDesign design = JRXmlLoader.load(fileJrxml);
		return (getJRParameterNames(design));
	}


/**
	Genera produce un fichero\n\r
	con extension pdf despues de ser alimentado\n\r
	por una fuente de datos
	@param fileJrxml archivo en extension XML\n\r	
	Path Completo del Reporte
	@param fileJasper archivo en extension jasper
	@param pdfParametro parametros de configuracion del reporto
	@param dataSource	fuente de datos alimentadora
	@param outs flujo de salida del pdf
	@see JasperDesign
	@see JasperReport
	@see JasperExportManager
 	*/
	public static void genReport(String fileJrxml, String fileJasper, Value[] pdfParametro, JRDataSource dataSource,OutputStream outs )
	{
		// Every exception is caught and only logged, so the caller gets no signal that the PDF,
		// the HTML or the stream output is missing.
		try
		{

		LogFramework.getLogger().info(" Generando Reporte Paso --> 0 :: JRXmlLoader.load");
		JasperDesign design = JRXmlLoader.load(fileJrxml);

		LogFramework.getLogger().info(" Generando Reporte Paso --> 1 :: JasperCompileManager.compileReport");
		
		// The report filled below is the one compiled here in memory. The .jasper file written on
		// the next step is not read back by this overload.
		JasperReport  report = JasperCompileManager
						.compileReport(design);

		LogFramework.getLogger().info("Luego de compilar jrxml (design)");
		JasperCompileManager.compileReportToFile(fileJrxml);

		LogFramework.getLogger().info("Luego de compilar jrxml ");
				
		File reportFile = new File(fileJasper);
		LogFramework.getLogger().info("El report file es " + fileJasper);
		LogFramework.getLogger().info("El report file es " + reportFile.getName());
		String sreportfile = reportFile.getName();
		Map parameters = new HashMap();		
		LogFramework.getLogger().info("El tamaño del arreglo de parametros es " + pdfParametro.length);
		// fileData[0] is the base of both output names, for example base "ventas" gives
		// "ventas_out.pdf" and "ventas_out.html".
		String[] fileData = Util.retornaNombreExtensionArchivo(sreportfile);		
		LogFramework.getLogger().info("FileData :" +fileData[0] + "::" + fileData[1]);
		// The paths are joined with File.separator and getParent() is not null-checked, so a bare
		// file name produces a "null" folder prefix here.
		String filePdf = reportFile.getParent()+File.separator+fileData[0]+"_out.pdf";
		String fileHtml = reportFile.getParent()+File.separator+fileData[0]+"_out.html";
		LogFramework.getLogger().info("PDF :" +filePdf);
		LogFramework.getLogger().info("HTML :" +fileHtml);
		for (int k=0;k<pdfParametro.length;k++)
		{
		// Only names with no underscore (index -1) or a leading one (index 0) are passed. "TITULO"
		// and "_X" are mapped, while "SUB_REPORT" is skipped.
		int indexpar = pdfParametro[k].getNombre().indexOf("_",0);
		if(indexpar<=0)
		{
			parameters.put(pdfParametro[k].getNombre(),pdfParametro[k].getValor());
			LogFramework.getLogger().info("Mapeando parametros "+pdfParametro[k].getNombre());
		}
		}
		// Templates can resolve relative resources through the BaseDir parameter, which is set to
		// the directory of the .jasper file.
		parameters.put("BaseDir", reportFile.getParentFile());
		if(dataSource != null)
		LogFramework.getLogger().info("Datasource no es nulo");
		
		LogFramework.getLogger().info(" Generando Reporte Paso --> 2 :: JasperFillManager.fillReport");

		JasperPrint print = JasperFillManager.fillReport(
								report,
								parameters,
								dataSource); 		 				
													
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3a :: JasperExportManager.exportReportToPdfFile");								
		JasperExportManager.exportReportToPdfFile(print,
		filePdf);
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3b :: JasperExportManager.exportReportToHtmlFile");
		JasperExportManager.exportReportToHtmlFile(print,
		fileHtml);
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3c :: JasperExportManager.exportReportToPdfStream");
		// The stream is written last and is not closed here, so the caller owns it.
		JasperExportManager.exportReportToPdfStream(print,
		outs);
		LogFramework.getLogger().info(" Finalizado ");		
		}
		catch(Exception e)
		{
			LogFramework.getLogger().error("Error " + e.getMessage());
		}
		return ;
	}
	

/**
	Genera produce un fichero\n\r
	con extension pdf despues de ser alimentado\n\r
	por una fuente de datos
	@param fileJrxml archivo en extension XML\n\r
	@param fileJasper archivo en extension jasper
	@param pdfParametro parametros de configuracion del reporto
	@param dataSource	fuente de datos alimentadora
	@see JasperDesign
	@see JasperReport
	@see JasperExportManager	 
 	*/
	public static void genReport(String fileJrxml, String fileJasper, Value[] pdfParametro, JRDataSource dataSource)
	{
		try
		{
		LogFramework.getLogger().info(" Generando Reporte Paso --> 0 :: JRXmlLoader.load");
		// The parsed design is discarded. This call only serves to fail early when the JRXML
		// cannot be read.
		JRXmlLoader.load(fileJrxml);
		JasperReport report = null;
		LogFramework.getLogger().info(" Generando Reporte Paso --> 1 :: JasperCompileManager.compileReport");

		LogFramework.getLogger().info("Luego de compilar jrxml (design)");
		// JasperReports writes the compiled file next to the JRXML, with the extension changed to
		// .jasper. The report is loaded from fileJasper below, so it only reflects this compile
		// when fileJasper names that same file.
		JasperCompileManager.compileReportToFile(fileJrxml);

		LogFramework.getLogger().info("Luego de compilar jrxml ");
				
		File reportFile = new File(fileJasper);
		report =  (JasperReport)JRLoader.loadObject(reportFile);
		
		LogFramework.getLogger().info("El report file es " + fileJasper);
		LogFramework.getLogger().info("El report file es " + reportFile.getName());
		String sreportfile = reportFile.getName();
		Map parameters = new HashMap();		
		LogFramework.getLogger().info("El tamaño del arreglo de parametros es " + pdfParametro.length);
		String[] fileData = Util.retornaNombreExtensionArchivo(sreportfile);		
		LogFramework.getLogger().info("FileData :" +fileData[0] + "::" + fileData[1]);
		String filePdf ="";
		String fileHtml = "";
		// Without a directory in fileJasper, the outputs go to the working directory under bare
		// names.
		if(reportFile.getParent() != null)
		{
		filePdf = reportFile.getParent()+File.separator+fileData[0]+"_out.pdf";
		fileHtml = reportFile.getParent()+File.separator+fileData[0]+"_out.html";
		}
		else
		{
		filePdf = fileData[0]+"_out.pdf";
		fileHtml = fileData[0]+"_out.html";			
		}
		LogFramework.getLogger().info("PDF :" +filePdf);
		LogFramework.getLogger().info("HTML :" +fileHtml);
		for (int k=0;k<pdfParametro.length;k++)
		{
		int indexpar = pdfParametro[k].getNombre().indexOf("_",0);
		if(indexpar<=0)
		{
			parameters.put(pdfParametro[k].getNombre(),pdfParametro[k].getValor());
			LogFramework.getLogger().info("Mapeando parametros "+pdfParametro[k].getNombre());
		}
		}
		parameters.put("BaseDir", reportFile.getParentFile());
		if(dataSource != null)
		LogFramework.getLogger().info("Datasource no es nulo");
		
		LogFramework.getLogger().info(" Generando Reporte Paso --> 2 :: JasperFillManager.fillReport");

		JasperPrint print = JasperFillManager.fillReport(
								report,
								parameters,
								dataSource); 		 				
													
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3a :: JasperExportManager.exportReportToPdfFile");								
		JasperExportManager.exportReportToPdfFile(print,
		filePdf);
		
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3a1 :: JasperRunManager.runReportToPdf");
		JasperRunManager.runReportToPdf(reportFile.getPath(),parameters,dataSource);
		
		LogFramework.getLogger().info(" Generando Reporte Paso --> 3b :: JasperExportManager.exportReportToHtmlFile");
		JasperExportManager.exportReportToHtmlFile(print,
		fileHtml);
		LogFramework.getLogger().info(" Finalizado ");		
			
		}
		catch(Exception e)
		{
			LogFramework.getLogger().error("Error " + e.getMessage());
		}
		return ;		
	}

/**
	Punto de Partida del Reporte\n\r
	genera una salida en html y pdf
	@param	spath directorio
	@param	sfile nombre del archivo		
 	*/
	public static void startReport(String spath, String sfile,  Collection datacollect, String sgenout)
	{
		
		try
		{
		// The template, compiled report and outputs all live in spath under sfile with different
		// suffixes, joined with File.separator.
		String vfileJrxml = spath+File.separator+sfile+".jrxml";
		String vfileJasper = spath+File.separator+sfile+".jasper";
		String vfilePdf = spath+File.separator+sfile+".pdf";
		String vfilePdfOut = spath+File.separator+sfile+"_out.pdf";
		LogFramework.getLogger().info(" En startReport "+vfileJrxml);
		// The JRXML is parsed here for its fields and again for its parameters, and genReport
		// loads it once more.
		String[] vcampos = getJRFieldNames(vfileJrxml);
		String[] vparametros = getJRParameterNames(vfileJrxml);
		Value[] pdfParametro = new Value[vparametros.length];
			for(int k = 0;k<vparametros.length;k++)
			{
						// Each parameter's value is its own name, and genReport drops any whose
						// first underscore is past index 0.
						pdfParametro[k] = new Value(vparametros[k],vparametros[k]);
						LogFramework.getLogger().info(" Los parametros son "+ vparametros[k]);
			}
		Object[][] vdata = PDFReport.collectionToObjectMatriz(datacollect);
		// The data source is built from the template's field names and the rows of the collection.
		GenericReportDataSource grds = new GenericReportDataSource(vcampos,vdata);
		// Only the exact string "S" takes the stream path. A null sgenout throws, and that
		// exception is caught and logged below.
		if (sgenout.equals("S"))
		 {
				File ina = new File(vfilePdf);
				File outa = new File(vfilePdfOut);
				FileUtil fu = new FileUtil();
				OutputStream os =  fu.outStremaArchivo(ina, outa);
				PDFReport.genReport(vfileJrxml,vfileJasper,pdfParametro,grds,os);
				// The stream is closed here because genReport leaves it open.
				os.flush();
				os.close();		 	
		 }
		else	
		PDFReport.genReport(vfileJrxml,vfileJasper,pdfParametro,grds);
		}
		catch(Exception e)
		{
			LogFramework.getLogger().error("Error "+e.getMessage());		
		}			 
	}
	
	

/**
	Convierte la coleccion en una matriz de una sola columna
 */
	public static Object[][] collectionToObjectMatriz(Collection datacollect) throws Exception
	{
		// A collection of n items gives an n-by-1 matrix, for example [a, b, c] becomes [[a], [b],
		// [c]]. An empty collection gives a zero-row array.
		Object[] vobj = datacollect.toArray();
		Object[][] mobj = new Object[datacollect.size()][1];
		for(int i = 0;i<vobj.length;i++)
		{
			mobj[i][0]=vobj[i];	
		}
		
		return mobj;
	}
	

	

}
