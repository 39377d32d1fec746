/*
 * Wraps a VectorJep evaluator configured to accept undeclared variables, implicit multiplication
 * and assignment, extended with the round, trunc and vassign functions. Each call parses and
 * evaluates one expression string against the evaluator's single symbol table, so assignments
 * persist between calls. Errors are raised with the id of the instruction that produced them.
 */
package pucv.eii.nessi.controller.interpreter.jep;

import java.util.Map;

import org.lsmp.djep.vectorJep.VectorJep;
import org.nfunk.jep.JEP;

import pucv.eii.nessi.controller.interpreter.Parser;
import pucv.eii.nessi.controller.interpreter.exceptions.EvaluationException;
import pucv.eii.nessi.controller.interpreter.exceptions.ParsingException;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.Round;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.Truncate;
import pucv.eii.nessi.controller.interpreter.jep.extraFunctions.VAssign;
import pucv.eii.nessi.structure.Operation;

public class VectorJepParser implements Parser {
	private JEP parser;
	
	public VectorJepParser() {
		super();
        parser = new VectorJep();

	    // Añade algunas funciones como sin(), cos(), sqrt(), etc.
	    // Véase el manual de JEP para una lista
	    parser.addStandardFunctions();
	   
	    // Añade algunas constantes de JEP como "PI" and "e".
	    parser.addStandardConstants();	    
	    
	    // Lets an assignment such as x=3 create x without declaring it first.
	    parser.setAllowUndeclared(true);
	    // Treats juxtaposition as a product, so 2x evaluates as 2*x.
	    parser.setImplicitMul(true);
	    parser.setAllowAssignment(true);
	    
	    addCustomFunctions();
	    
	    parser.setTraverse(false);
	}
	
	public Map getSymbolTable() {
		// Returns the evaluator's own table, which the interpreter reads after each step.
		return parser.getSymbolTable();
	}

	public double evaluate(Operation node) throws ParsingException, EvaluationException {
		return evaluate(node.getId(), node.getExpresion());		
	}
	
	public double evaluate(String instructionId, String expression) throws ParsingException, EvaluationException {
		parser.parseExpression(expression);
		
		// The error flag is checked after parsing and again after evaluation, so syntax errors
		// become ParsingException and failures while computing become EvaluationException.
		if (parser.hasError())
			throw new ParsingException(parser.getErrorInfo(), instructionId);
			
		double value = parser.getValue();
		
		if (parser.hasError())
			throw new EvaluationException(parser.getErrorInfo(), instructionId);
		
		return value;
	}

	@SuppressWarnings("deprecation")
	protected void addCustomFunctions() {
		/* Add special functions */
		parser.addFunction("round", new Round());
		parser.addFunction("trunc", new Truncate());
		// Makes vassign(target, index, value) available for element assignment into vectors and
		// matrices.
		parser.addFunction("vassign", new VAssign());
	}
}
