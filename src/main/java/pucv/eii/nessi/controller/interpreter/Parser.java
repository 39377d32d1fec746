package pucv.eii.nessi.controller.interpreter;

import java.util.Map;

import pucv.eii.nessi.controller.interpreter.exceptions.EvaluationException;
import pucv.eii.nessi.controller.interpreter.exceptions.ParsingException;
import pucv.eii.nessi.structure.Operation;

/**
 * Evaluador de expresiones que usa el interprete. Guarda las variables entre evaluaciones.
 */
public interface Parser {
	/**
	 * Variables by name. The adapter reads it to report each step and to save it.
	 */
	public Map getSymbolTable();

	public double evaluate(Operation node) throws ParsingException, EvaluationException;

	/**
	 * The id is the one to attach to any exception thrown for this expression.
	 */
	public double evaluate(String instructionId, String expression) throws ParsingException, EvaluationException;
}
