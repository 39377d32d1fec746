package pucv.eii.nessi.controller.serialization;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DecisionFalse;
import pucv.eii.nessi.structure.DecisionTrue;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 *
 * Esta clase se encarga de guardar los diagramas utilizando XML y su correspondiente DTD 
 */
public class XMLDiagramWriter {
	
	// Referencia al Cerebro
	protected Cerebro cerebro; 
	
	// Algortimo a serializar
	protected Algorithm alg;			
		
	// La ruta del archivo salida
	protected String intoFile;

	// Tipo de archivo
	protected String nsDiagramFileExtension;
	
	// Indentacion usada al guardar documentos
	protected String indent = "  ";

	// Ruta del archivo DTD
	protected static String nsDTDPath = "/pucv/eii/nessi/controller/serialization/nsdiagram.dtd";
	
	/**
	 * Creates a new <code>XMLDiagramWriter</code> instance.
	 *
	 */
	public XMLDiagramWriter(Cerebro cerebro, String intoFile) {
		this.cerebro = cerebro;
		// The algorithm is captured once here; later changes to the Cerebro's algorithm are not
		// seen by getXMLString, which still reads the comment from the current one.
		this.alg = this.cerebro.getAlgoritmo();
		this.intoFile = intoFile;
	}
	
	/**
	 * Metodo encargado de convertir el algoritmo a un string en xml (recordar que el xml lleva las operaciones y 
	 *  toda la cabecera asociada al documento (dtd), la fecha de creacion etc).
	 * 
	 * @return algoritmo transformado a xml
	 */
	public String getXMLString(){
		//creamos la cabecera, incluyendo el dtd
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		// The DTD is inlined as an internal subset so the saved file validates without needing the
		// resource file next to it.
		xml += "<!DOCTYPE nsdiagram [\n";				
		xml += getDTDDefinition();
		xml += "]>\n";
		
		xml += "<nsdiagram ";
		// The author is escaped because it lands inside a double-quoted attribute; a raw quote
		// there would end the attribute early.
		xml += "author=\"" + replaceSpecialChars(cerebro.getAuthor()) + "\" ";
		
		xml += "version=\"" + Cerebro.fileVersion + "\">\n";
		
		final GregorianCalendar gregCal = new GregorianCalendar(); 
		gregCal.setTime(cerebro.getDiagramCreationDate());
		
		xml += indent + "<creation_date>\n";
		xml += indent + indent + "<date>\n";
		xml += indent + indent + indent + "<day>" + gregCal.get(Calendar.DATE) + "</day>\n";															
		// Calendar.MONTH is zero-based, so one is added: January is stored as 1, not 0.
		xml += indent + indent + indent + "<month>" + (gregCal.get(Calendar.MONTH)+1) + "</month>\n";			
		xml += indent + indent + indent + "<year>" + gregCal.get(Calendar.YEAR) + "</year>\n";
		// HOUR_OF_DAY gives 0 to 23, so 3 PM is written as 15 with no AM/PM field.
		xml += indent + indent + indent + "<hour>" + gregCal.get(Calendar.HOUR_OF_DAY) + "</hour>\n";
		xml += indent + indent + indent + "<minute>" + gregCal.get(Calendar.MINUTE) + "</minute>\n";
		xml += indent + indent + indent + "<second>" + gregCal.get(Calendar.SECOND) + "</second>\n";
		xml += indent + indent + "</date>\n";
		xml += indent + "</creation_date>\n";
		
		// The same calendar is reused for the save time; creation-date fields must already be
		// written before this reset.
		gregCal.setTime(new Date());
		xml += indent + "<last_modified>\n";
		xml += indent + indent + "<date>\n";
		xml += indent + indent + indent + "<day>"+ gregCal.get(Calendar.DATE) +"</day>\n";															
		xml += indent + indent + indent + "<month>"+ (gregCal.get(Calendar.MONTH)+1) +"</month>\n";			
		xml += indent + indent + indent + "<year>"+ gregCal.get(Calendar.YEAR) +"</year>\n";
		xml += indent + indent + indent + "<hour>"+ gregCal.get(Calendar.HOUR_OF_DAY) + "</hour>\n";
		xml += indent + indent + indent + "<minute>"+ gregCal.get(Calendar.MINUTE) + "</minute>\n";
		xml += indent + indent + indent + "<second>"+ gregCal.get(Calendar.SECOND) + "</second>\n";
		xml += indent + indent + "</date>\n";
		xml += indent + "</last_modified>\n";
		
		//Comentario del algoritmo
		String algComment = cerebro.getAlgoritmo().getComment();
		// An empty or null comment produces no comment element at all, rather than an empty one.
		if (algComment != null && algComment.length() > 0)
			xml += indent + "<comment>" + replaceSpecialChars(algComment) + "</comment>\n";
		
		xml += indent + "<figures>\n";
		// Top-level figures start at two indents because they sit inside nsdiagram and figures.
		xml += convertToXML(alg.getOperaciones(),2);
		xml += indent + "</figures>\n";	
		xml += "</nsdiagram>\n";			
		
		return xml;
	}
	
	/**
	 * Metodo encargado de crear un archivo zip
	 * y guardar el codigo xml del algoritmo dentro del zip. 
	 */
	public void save() throws FileNotFoundException, IOException{	
		//obtenemnos el xml
		String xml = getXMLString();
		
		//creamos un stream que escribira el archivo
		FileOutputStream fos = new FileOutputStream(intoFile);
		
		//creamos el archivo zip
		// Closing the zip stream, at the end of the try and also when a write fails, finishes the
		// entry and writes the central directory; without it the archive cannot be read.
		try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos))) {
			
			//creamos entrada en el archivo zip
			zos.putNextEntry(new ZipEntry("content.xml"));
			
			//escribimos el archivo
			zos.write(xml.getBytes("UTF8"),0,xml.getBytes("UTF8").length);
			zos.flush();
		}
	}
	
	/**
	 * Recorre parte del diagrama para convertirlo a xml 
	 * @param op Operaciones a convertir
	 * @param nident cantidad de indentaciones que se deben 
	 * colocar a cada operacion incluida en el xml
	 */
	public String convertToXML(List op, int nident){	
		String ret = "";
		String ide =  multiplyIndent(nident);
			
		// Types not matched below are skipped silently, so a new Operation subclass is lost on
		// save until a branch is added for it.
		for (Iterator iterator = op.iterator(); iterator.hasNext();) {
			
			Operation oper = (Operation)iterator.next();
			
			if (oper instanceof Command){				
				ret += ide + "<command>\n";
				ret += ide + indent + "<expression>" + replaceSpecialChars(oper.getExpresion()) + "</expression>\n";
				ret += ide + "</command>\n";
			} else if (oper instanceof ReadData){		
				ReadData rd = (ReadData)oper;								
				ret += ide + "<read_data>\n";
				ret += ide + indent + "<variable>" + replaceSpecialChars(rd.getExpresion()) + "</variable>\n";
				ret += ide + "</read_data>\n";				
			} else if (oper instanceof WriteData){
				ret += ide + "<write_data>\n";
				ret += ide + indent + "<variable>" + replaceSpecialChars(oper.getExpresion()) + "</variable>\n";
				ret += ide + "</write_data>\n";
			} else if (oper instanceof Decision){	
				Decision decision = (Decision)oper;
				ret += ide + "<decision>\n";
				ret += ide + indent + "<expression>" + replaceSpecialChars(oper.getExpresion()) + "</expression>\n";
				// Decision children are expected to be the true and false branches, which the next
				// two cases write as their own elements.
				ret += convertToXML(decision.getOperaciones(),nident+1);				
				ret += ide + "</decision>\n";					
			} else if (oper instanceof DecisionTrue){				
				ret += ide + "<decision_true>\n";				
				ret += convertToXML(oper.getOperaciones(),nident+1);				
				ret += ide + "</decision_true>\n";								
			} else if (oper instanceof DecisionFalse){				
				ret += ide + "<decision_false>\n";
				ret += convertToXML(oper.getOperaciones(),nident+1);				
				ret += ide + "</decision_false>\n";					
			} else if (oper instanceof WhileDoIteration){
				ret += ide + "<while_do>\n";
				ret += ide + indent + "<expression>" + replaceSpecialChars(oper.getExpresion()) + "</expression>\n";
				ret += convertToXML(oper.getOperaciones(),nident+1);
				ret += ide + "</while_do>\n";
			} else if (oper instanceof DoWhileIteration){			
				ret += ide + "<do_while>\n";
				ret += ide + indent + "<expression>" + replaceSpecialChars(oper.getExpresion()) + "</expression>\n";
				ret += convertToXML(oper.getOperaciones(),nident+1);
				ret += ide + "</do_while>\n";
			}				
		}
										
		return ret;
	}
	
	/**
	 * Repite la indentacion la cantidad de veces indicada para poder ser incorporada 
	 * en el documento XML.
	 */	
	private String multiplyIndent(int c) {
		// For example, a count of 3 with the default indent gives six spaces.
		String ret = "";
		for (int i = 0; i < c; i++)
			ret += indent;
		
		return ret;
	}
	
	/**
	 * Transforma los caracteres especiales por su represetacion simbolica. 
	 */	
	protected static String replaceSpecialChars(String s)
	{
		// Ampersand must be replaced first; doing it later would turn the "&lt;" just produced
		// into "&amp;lt;". A null input throws here.
		return s
                .replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;")
                .replaceAll("'", "&apos;");
	}
	
	/**
	 * Lee la declaracion del DTD desde el recurso, a partir del primer <!ELEMENT.
	 */
	protected String getDTDDefinition(){
		String ret = "";

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().getResource(nsDTDPath).openStream()));

            String str = "";
			// The flag is true while still before the first ELEMENT line, so any header lines in
			// the resource are dropped.
			boolean dtdLineFound = true;

            while ((str = br.readLine()) != null) {
				if (str.startsWith("<!ELEMENT"))
					dtdLineFound = false;

				if (!dtdLineFound)
					ret += str + "\n";
				}

            br.close();
		} catch (Exception e){
			// On a read failure the error is only printed and the partial or empty text is
			// returned, so the document gets an incomplete internal subset.
			e.printStackTrace(); 
		}

		return ret;
	}
}
