/*
 * Turns a parsed DOM tree of a Nassi-Schneiderman diagram into an Algorithm object and hands it to
 * the Cerebro passed in, together with the author and creation date. visitDocument looks only at
 * the root element. When the root's tag is nsdiagram, visitElement_nsdiagram reads the attributes,
 * walks the children in document order and ends by calling cerebro.setAlgoritmo. The figure
 * visitors build one structure object per element and recurse, so decision, while_do and do_while
 * elements nested in the XML become nested operations in the objects. The leaf visitors return the
 * text, or the integer, of the element's last text child, and top-level figures are appended to
 * the alg field made once in the constructor.
 */
package pucv.eii.nessi.controller.serialization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DecisionFalse;
import pucv.eii.nessi.structure.DecisionTrue;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * Recorre el arbol del Elemento <code>document</code> siguiendo 
 * las reglas de un DTD para <i>Diagramas de Nassi-Schneiderman</i> 
 * y  pobla el <i>algoritmo</i> correspondiente al árbol y se 
 * lo pasa al <code>Cerebro</code> del sistema.
 */
public class NSDiagramScanner {

	/**
	 * @uml.property  name="document"
	 */
	private Document document;
	/**
	 * @uml.property  name="alg"
	 * @uml.associationEnd  
	 */
	private Algorithm alg;
	/**
	 * @uml.property  name="cerebro"
	 * @uml.associationEnd  
	 */
	private Cerebro cerebro;


	/**
	 * Constructor de la clase <code>NSDiagramScanner</code> 
	 * @param document el elemento desde el cual sacar los datos 
	 * para poblar el algoritmo
	 */
	public NSDiagramScanner(Document document, Cerebro cerebro){
		// The Document is kept as given and is only read when visitDocument runs; nothing here
		// parses or checks it.
		this.document = document;
		this.cerebro = cerebro;
		// One Algorithm per scanner: visitElement_figures appends to this object, so running
		// visitDocument twice on the same instance would add the figures a second time to the same
		// algorithm before it is handed over again.
		alg = new Algorithm();
	}


	/**
	 * Recorre el árbol del documento que se le entregó inicialmente 
	 * buscando el primer tag para empezar a recorrer el árbol.
	 */
	public void visitDocument () {

		// getDocumentElement returns null for a document without a root, which is why every test
		// below checks for null first. A tag name can equal only one of these strings, so at most
		// one visitor runs, and only the nsdiagram branch ends in cerebro.setAlgoritmo.
		Element document = this.document.getDocumentElement();
		if (document != null && (document.getTagName().equals("nsdiagram"))) {
			this.visitElement_nsdiagram(document);
		}
		if (document != null && (document.getTagName().equals("creation_date"))){
			this.visitElement_creation_date(document);
		}
		if (document != null && (document.getTagName().equals("last_modified"))){
			this.visitElement_last_modified(document);
		}
		if (document != null && (document.getTagName().equals("date"))){
			this.visitElement_date(document);
		}
		if (document != null && (document.getTagName().equals("day"))){
			this.visitElement_day(document);
		}
		if (document != null && (document.getTagName().equals("month"))){
			this.visitElement_month(document);
		}
		if (document != null && (document.getTagName().equals("year"))){
			this.visitElement_year(document);
		}
		if (document != null && (document.getTagName().equals("hour"))){
			this.visitElement_hour(document);
		}
		if (document != null && (document.getTagName().equals("minute"))){
			this.visitElement_minute(document);
		}
		if (document != null && (document.getTagName().equals("second"))){
			this.visitElement_second(document);
		}
		if (document != null && (document.getTagName().equals("comment"))){
			this.visitElement_comment(document);
		}
		if (document != null && (document.getTagName().equals("figures"))){
			this.visitElement_figures(document);
		}
		if (document != null && (document.getTagName().equals("expression"))){
			this.visitElement_expression(document);
		}
		if (document != null && (document.getTagName().equals("command"))){
			this.visitElement_command(document);
		}
		if (document != null && (document.getTagName().equals("variable"))){
			this.visitElement_variable(document);
		}
		if (document != null && (document.getTagName().equals("read_data"))){
			this.visitElement_read_data(document);
		}
		if (document != null && (document.getTagName().equals("write_data"))){
			this.visitElement_write_data(document);
		}
		if (document != null && (document.getTagName().equals("decision"))){
			this.visitElement_decision(document);
		}
		if (document != null && (document.getTagName().equals("decision_true"))){
			this.visitElement_decision_true(document);
		}
		if (document != null && (document.getTagName().equals("decision_false"))){
			this.visitElement_decision_false(document);
		}
		if (document != null && (document.getTagName().equals("while_do"))){
			this.visitElement_while_do(document);
		}
		if (document != null && (document.getTagName().equals("do_while"))){
			this.visitElement_do_while(document);
		}
	}


	/**
	 * Visita el Elemento <code>nsdiagram</code>, lee sus atributos y 
	 * figuras y entrega el <i>algoritmo</i> resultante al <code>Cerebro</code>.
	 */
	private void visitElement_nsdiagram (Element element) {
		int i;
		// Visita los atributos
		NamedNodeMap attributes = element.getAttributes();
		// Attributes are matched by name, and a NamedNodeMap has no guaranteed order, so author
		// and version are handled independently and neither relies on the other having been read.
		for (i = 0; i < attributes.getLength(); ++i) {
			Attr attr     = (Attr) attributes.item(i);
			if (attr.getName().equals("author")){
				cerebro.setAuthor(attr.getValue());
			}
			if (attr.getName().equals("version")){
				String attr_version = attr.getValue();
				// This is an exact string comparison against Cerebro.fileVersion, so a file
				// without a version attribute gets no warning, while any textual difference gets
				// one even if the numbers mean the same. The warning only informs: loading goes on
				// with the remaining attributes and children.
				if (!attr_version.equals(Cerebro.fileVersion)){
					cerebro.getGUI().showWarningMessage(
							"The file could not be displayed as intended.\n" +
							"It was created with version " +
							attr_version +
							"\nPlease check it and save it with this version (" + 
							Cerebro.programVersion + ")");
				}
			}
		}

		// Visita todos los nodos secundarios ordenando las
		// llamadas por el orden que aparecen en el archivo
		NodeList children = element.getChildNodes();
		// Children are walked in document order. Text nodes, such as whitespace between tags, and
		// XML comments fall outside the ELEMENT_NODE case and are skipped. Several figures
		// elements all append to the same alg, one after another.
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element element_node = (Element) node;
				if (element_node.getTagName().equals("creation_date")){
					this.visitElement_creation_date(element_node);
				}
				if (element_node.getTagName().equals("last_modified")){
					this.visitElement_last_modified(element_node);
				}
				if (element_node.getTagName().equals("comment")){
					// An empty comment element yields null, and then any comment set by an earlier
					// comment element is kept; with several non-empty ones, the last wins.
					String comment = this.visitElement_comment(element_node);
					if (comment != null)
						alg.setComment(comment);
				}
				if (element_node.getTagName().equals("figures")){
					this.visitElement_figures(element_node);
				}
				break;
			}
		}
		// Called only after every child has been visited, so Cerebro receives the finished
		// algorithm; a file with no figures still hands over an empty Algorithm.
		cerebro.setAlgoritmo(alg);
	}

	/**
	 * Visita el Elemento <code>creation_date</code> y asigna la 
	 * fecha de creación del diagrama.
	 */
	private void visitElement_creation_date (Element element) {
		int i;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("date")){
					// visitElement_date returns null when its text cannot be parsed, and that null
					// is passed on as the creation date. If creation_date holds several date
					// elements, each call replaces the previous value, leaving the last.
					cerebro.setDiagramCreationDate(this.visitElement_date(e));
				}
				break;
			}
		}
	}

	/**
	 * Visita el Elemento <code>last_modified</code> y lee su fecha.
	 */
	private void visitElement_last_modified (Element element) {
		int i;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("date")){
					// The date is parsed with the same rules as in creation_date, so a non-numeric
					// component throws NumberFormatException from here as well.
					this.visitElement_date(e);
				}
				break;
			}
		}
	}


	/**
	 * Visita el Elemento <code>date</code> y devuelve la fecha que 
	 * describe, o null si no se puede interpretar.
	 */
	private Date visitElement_date (Element element) {
		int i;

		// Components default to zero when their element is missing. With the default lenient
		// SimpleDateFormat, a zero day or month is not rejected but rolls back into the previous
		// month or year.
		int day = 0;
		int month = 0;
		int year = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		NodeList children = element.getChildNodes();
		// For each tag, the last child with that tag wins, and children with other tags are
		// ignored.
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("day")){
					day = this.visitElement_day(e);
				}
				if (e.getTagName().equals("month")){
					month = this.visitElement_month(e);
				}
				if (e.getTagName().equals("year")){
					year = this.visitElement_year(e);
				}
				if (e.getTagName().equals("hour")){
					hour = this.visitElement_hour(e);
				}
				if (e.getTagName().equals("minute")){
					minute = this.visitElement_minute(e);
				}
				if (e.getTagName().equals("second")){
					second = this.visitElement_second(e);
				}
				break;
			}
		}
		Date date = null;
		// Numbers are joined without zero padding, so a day of 7 appears as "7" rather than "07".
		// The single-letter fields d, M, H, m and s of the pattern accept one or more digits,
		// which lets such strings parse.
		String dateAux = day + "/" + month + "/" +  year + " " + hour + ":" + minute + ":" + second ;
		try {
			// A new SimpleDateFormat is built on every call, and the text is read in the JVM's
			// default time zone. On ParseException the stack trace is printed and null is returned
			// instead of a Date.
			date = new SimpleDateFormat("d/M/yyyy H:m:s").parse(dateAux);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Visita el Elemento <code>day</code> y devuelve su valor.
	 */
	private int visitElement_day (Element element) {
		int i;
		// Held as Integer but returned as int: if the element has no text child, day stays null
		// and the automatic unboxing at the return throws NullPointerException.
		Integer day = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Each text child overwrites the previous one, so only the last counts. new
				// Integer accepts only an optional sign and decimal digits, so spaces or line
				// breaks around the number throw NumberFormatException.
				day = new Integer(((Text) node).getData());	
				break;
			}
		}
		return day;
	}

	/**
	 * Visita el Elemento <code>month</code> y devuelve su valor.
	 */
	private int visitElement_month (Element element) {
		int i;
		// Same rules as visitElement_day: the last text child is parsed, and a missing one makes
		// the unboxing at the return fail.
		Integer month = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// The number is kept as written; the M field in visitElement_date reads 1 as
				// January, so the file stores months counting from 1.
				month = new Integer( ((Text) node).getData());
				break;
			}
		}
		return month;
	}

	/**
	 * Visita el Elemento <code>year</code> y devuelve su valor.
	 */
	private int visitElement_year (Element element) {
		int i;
		Integer year = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Read as a plain integer. The yyyy field in visitElement_date takes it as the
				// full year, so a two-digit value is not widened into the current century.
				year = new Integer( ((Text) node).getData());
				break;
			}
		}
		return year;
	}


	/**
	 * Visita el Elemento <code>hour</code> y devuelve su valor.
	 */
	private int visitElement_hour (Element element) {
		int i;
		Integer hour = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// The hour feeds the H field of the date pattern, which counts from 0 to 23;
				// larger values are not rejected but carry into the next day under lenient
				// parsing.
				hour = new Integer( ((Text) node).getData());
				break;
			}
		}
		return hour;
	}


	/**
	 * Visita el Elemento <code>minute</code> y devuelve su valor.
	 */
	private int visitElement_minute (Element element) {
		int i;
		Integer minute = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Same parsing as the other numeric visitors; minutes above 59 carry into the hour
				// when the date is parsed.
				minute = new Integer( ((Text) node).getData());
				break;
			}
		}
		return minute;
	}

	/**
	 * Visita el Elemento <code>second</code> y devuelve su valor.
	 */
	private int visitElement_second (Element element) {
		int i;
		Integer second = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Same parsing as the other numeric visitors; seconds above 59 carry into the
				// minute when the date is parsed.
				second = new Integer( ((Text) node).getData());
				break;
			}
		}
		return second;
	}


	/**
	 * Visita el Elemento <code>expression</code> y devuelve su texto.
	 */
	private String visitElement_expression (Element element) {
		int i;
		String expresion = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Only TEXT_NODE children count. A CDATA section reports CDATA_SECTION_NODE and is
				// skipped, and when the text is split over several text nodes only the last piece
				// is returned. With no text child the result is null.
				expresion = ((Text) node).getData();
				break;
			}
		}
		return expresion;
	}

	/**
	 * Visita el Elemento <code>comment</code> y devuelve su texto.
	 */
	private String visitElement_comment (Element element) {
		int i;
		String comment = null;

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Same extraction as visitElement_expression; the text is not trimmed, so
				// surrounding whitespace stays in the comment.
				comment = ((Text) node).getData();
				break;
			}
		}
		return comment;
	}


	/**
	 * Visita el Elemento <code>figures</code> y añade sus figuras
	 * al <i>algoritmo</i> actual
	 */
	private void visitElement_figures (Element element) {
		int i;

		NodeList children = element.getChildNodes();
		// Figures are appended in document order, which sets the order of operations in the
		// algorithm; unknown tags and non-element nodes are skipped.
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("command")){
					alg.agregarOperacion(this.visitElement_command(e));
				}
				if (e.getTagName().equals("read_data")){
					alg.agregarOperacion(this.visitElement_read_data(e));
				}
				if (e.getTagName().equals("write_data")){
					alg.agregarOperacion(this.visitElement_write_data(e));
				}
				if (e.getTagName().equals("decision")){
					alg.agregarOperacion(this.visitElement_decision(e));
				}
				if (e.getTagName().equals("while_do")){
					alg.agregarOperacion(this.visitElement_while_do(e));
				}
				if (e.getTagName().equals("do_while")){
					alg.agregarOperacion(this.visitElement_do_while(e));
				}
				break;
			}
		}
	}


	/**
	 * Visita el Elemento <code>command</code> y devuelve el 
	 * comando que describe.
	 */
	private Command visitElement_command (Element element) {
		int i;

		// The Command is created before the children are examined, so a command without an
		// expression child is still returned, with setExpresion never called. If there are several
		// expression children, the last one is kept.
		Command comando = new Command();
		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("expression")){
					comando.setExpresion(this.visitElement_expression(e));
				}
				break;
			}
		}
		return comando;
	}

	/**
	 * Visita el Elemento <code>variable</code> y devuelve su texto.
	 */
	private String visitElement_variable (Element element) {
		int i;
		String variable = null;
		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.TEXT_NODE:
				// Same last-text-child rule as the other text visitors; the result is null when
				// the element is empty.
				variable = ((Text) node).getData();
				break;
			}
		}
		return variable;
	}

	/**
	 * Visita el Elemento <code>read_data</code> y devuelve la 
	 * lectura de datos que describe.
	 */
	private ReadData visitElement_read_data (Element element) {
		int i;
		ReadData read_data = new ReadData();

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("variable")){
					// The variable name is stored through setExpresion, the same setter used for
					// commands; with several variable children, only the last is kept.
					read_data.setExpresion(this.visitElement_variable(e));
				}
				break;
			}
		}
		return read_data;
	}

	/**
	 * Visita el Elemento <code>write_data</code> y devuelve la 
	 * escritura de datos que describe.
	 */
	private WriteData visitElement_write_data (Element element) {
		int i;
		WriteData write_data = new WriteData();


		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				if (e.getTagName().equals("variable")){
					// As in visitElement_read_data, the variable text becomes the expression, and
					// an absent variable leaves the WriteData without one.
					write_data.setExpresion(this.visitElement_variable(e));
				}
				break;
			}
		}
		return write_data;
	}


	/**
	 * Visita el Elemento <code>decision</code> y devuelve la 
	 * decisión que describe.
	 */
	private Decision visitElement_decision (Element element) {
		int i;
		Decision decision = new Decision();
		
		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				// The expression and both branches go to separate setters, so their order in the
				// file does not matter. A missing branch only means its setter is not called, and
				// a repeated branch replaces the earlier one.
				if (e.getTagName().equals("expression")){
					decision.setExpresion(this.visitElement_expression(e));
				}
				if (e.getTagName().equals("decision_true")){
					decision.setDecisionVerdadera(this.visitElement_decision_true(e));
				}
				if (e.getTagName().equals("decision_false")){
					decision.setDecisionFalsa(this.visitElement_decision_false(e));
				}
				break;
			}
		}
		return decision;
	}

	/**
	 * Visita el Elemento <code>decision_true</code> y devuelve la 
	 * rama verdadera con sus operaciones.
	 */
	private DecisionTrue visitElement_decision_true (Element element) {
		int i;
		DecisionTrue decisionVerdadera = new DecisionTrue();

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				// Accepts the same six figure tags as visitElement_figures. The decision and loop
				// tags recurse into their visitors, so branches can nest as deep as the call stack
				// allows.
				if (e.getTagName().equals("command")){
					decisionVerdadera.agregarOperacion(
							this.visitElement_command(e));
				}
				if (e.getTagName().equals("read_data")){
					decisionVerdadera.agregarOperacion(this.visitElement_read_data(e));
				}
				if (e.getTagName().equals("write_data")){
					decisionVerdadera.agregarOperacion(this.visitElement_write_data(e));
				}
				if (e.getTagName().equals("decision")){
					decisionVerdadera.agregarOperacion(this.visitElement_decision(e));
				}
				if (e.getTagName().equals("while_do")){
					decisionVerdadera.agregarOperacion(this.visitElement_while_do(e));
				}
				if (e.getTagName().equals("do_while")){
					decisionVerdadera.agregarOperacion(this.visitElement_do_while(e));
				}
				break;
			}
		}
		return decisionVerdadera;
	}

	/**
	 * Visita el Elemento <code>decision_false</code> y devuelve la 
	 * rama falsa con sus operaciones.
	 */
	private DecisionFalse visitElement_decision_false (Element element) {
		int i;
		DecisionFalse decisionFalsa = new DecisionFalse();
		
		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				// Mirror of visitElement_decision_true for the false branch, with operations added
				// in document order.
				if (e.getTagName().equals("command")){
					decisionFalsa.agregarOperacion(
							this.visitElement_command(e));
				}
				if (e.getTagName().equals("read_data")){
					decisionFalsa.agregarOperacion(this.visitElement_read_data(e));
				}
				if (e.getTagName().equals("write_data")){
					decisionFalsa.agregarOperacion(this.visitElement_write_data(e));
				}
				if (e.getTagName().equals("decision")){
					decisionFalsa.agregarOperacion(this.visitElement_decision(e));
				}
				if (e.getTagName().equals("while_do")){
					decisionFalsa.agregarOperacion(this.visitElement_while_do(e));
				}
				if (e.getTagName().equals("do_while")){
					decisionFalsa.agregarOperacion(this.visitElement_do_while(e));
				}
				break;
			}
		}
		return decisionFalsa;
	}


	/**
	 * Visita el Elemento <code>while_do</code> y devuelve la 
	 * iteración mientras-hacer que describe.
	 */
	private WhileDoIteration visitElement_while_do (Element element) {
		int i;
		WhileDoIteration whileDoIteration = new WhileDoIteration();

		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				// The expression may appear before, between or after the body figures. It is set
				// whatever its position, while body operations are added in the order they appear.
				if (e.getTagName().equals("expression")){
					whileDoIteration.setExpresion(this.visitElement_expression(e));
				}
				if (e.getTagName().equals("command")){
					whileDoIteration.agregarOperacion(this.visitElement_command(e));
				}
				if (e.getTagName().equals("read_data")){
					whileDoIteration.agregarOperacion(this.visitElement_read_data(e));
				}
				if (e.getTagName().equals("write_data")){
					whileDoIteration.agregarOperacion(this.visitElement_write_data(e));
				}
				if (e.getTagName().equals("decision")){
					whileDoIteration.agregarOperacion(this.visitElement_decision(e));
				}
				if (e.getTagName().equals("while_do")){
					// A while_do inside a while_do recurses into this method, and the inner loop
					// is built in full before it is added to the outer one.
					whileDoIteration.agregarOperacion(this.visitElement_while_do(e));
				}
				if (e.getTagName().equals("do_while")){
					whileDoIteration.agregarOperacion(this.visitElement_do_while(e));
				}
				break;
			}
		}
		return whileDoIteration;
	}

	/**
	 * Visita el Elemento <code>do_while</code> y devuelve la 
	 * iteración hacer-mientras que describe.
	 */
	private DoWhileIteration visitElement_do_while (Element element) {
		int i;
		DoWhileIteration doWhileIteration = new DoWhileIteration();
		
		NodeList children = element.getChildNodes();
		for (i = 0; i < children.getLength(); ++i) {
			Node node = children.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element e = (Element) node;
				// Handled as in visitElement_while_do: the expression's position in the file does
				// not change where it is stored, and body figures keep document order.
				if (e.getTagName().equals("expression")){
					doWhileIteration.setExpresion(this.visitElement_expression(e));
				}
				if (e.getTagName().equals("command")){
					doWhileIteration.agregarOperacion(this.visitElement_command(e));
				}
				if (e.getTagName().equals("read_data")){
					doWhileIteration.agregarOperacion(this.visitElement_read_data(e));
				}
				if (e.getTagName().equals("write_data")){
					doWhileIteration.agregarOperacion(this.visitElement_write_data(e));
				}
				if (e.getTagName().equals("decision")){
					doWhileIteration.agregarOperacion(this.visitElement_decision(e));
				}
				if (e.getTagName().equals("while_do")){
					doWhileIteration.agregarOperacion(this.visitElement_while_do(e));
				}
				if (e.getTagName().equals("do_while")){
					doWhileIteration.agregarOperacion(this.visitElement_do_while(e));
				}
				break;
			}
		}
		return doWhileIteration;
	}



}
