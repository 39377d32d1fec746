/*
 * Runs an algorithm as a visitor: each operation's acept call dispatches back to the matching
 * interpret overload here, and containers (branches, loops) visit their own children the same way.
 * Each step checks the instruction budget, sets operacionActual, evaluates through the one shared
 * Parser whose symbol table holds every variable, counts the instruction, records
 * ultimaOperacionVisitada and reports the symbol table through sendInterpreterUpdate. A condition
 * must evaluate to exactly 1 or 0; any other value raises EvaluationException. Loops repeat by
 * visiting themselves again recursively, so every pass is checked and counted against the budget
 * anew.
 */
package pucv.eii.nessi.controller.interpreter.jep;

import java.util.Iterator;
import java.util.List;

import pucv.eii.nessi.controller.interpreter.InterpreterAdapter;
import pucv.eii.nessi.controller.interpreter.Parser;
import pucv.eii.nessi.controller.interpreter.exceptions.EvaluationException;
import pucv.eii.nessi.controller.interpreter.exceptions.MaxInstructionsException;
import pucv.eii.nessi.controller.interpreter.exceptions.ParsingException;
import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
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
import pucv.eii.nessi.util.StringUtils;

public class JEPInterpreter extends InterpreterAdapter {

	/**
	 * The parser is kept for the whole run, so variables assigned by one operation stay visible to
	 * every later one.
	 */
	public JEPInterpreter(Parser parser) {
		super();
		this.parser = parser;
	}
	
	//
	//Implementación de la clase abstracta
	//
	
	public void interpret(Algorithm algoritmo) throws StopException {
		// Only the top-level operations are iterated here; nested ones are reached through the
		// containers that hold them.
		Iterator iter = algoritmo.getOperaciones().iterator();
		
		sendInterpreterStarted();
		
		// Avanza por las operaciones
		while (iter.hasNext()) {
			((Operation) iter.next()).acept(this);
		}
		
		// Reached only when every top-level operation returns without throwing.
		sendInterpreterStopped();
	}

	public void interpret(Object unknownObject){
		// TODO Método interpret para objetos desconocidos (mensajes de error)		
	}
	
	public void interpret(Command operacion) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {
		
		// The budget is checked before anything is evaluated, so an operation over the limit is
		// never executed.
		checkInstructionsInterpreted(operacion.getId());
		
		operacionActual = operacion;
		parser.evaluate(operacionActual);
		// Counted only after parsing and evaluation both succeed; a failing expression throws
		// first and is not counted.
		incrementInstructionsInterpreted();

		ultimaOperacionVisitada = operacionActual;
		
		if (getSaveVariables())
			saveVariables();
		
		sendInterpreterUpdate(operacionActual.getId(), parser.getSymbolTable());
	}

	public void interpret(Decision decision) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {
		// Holds the evaluated condition, 1 for true and 0 for false when the expression is a
		// comparison.
		double result = 0;
		
		checkInstructionsInterpreted(decision.getId());
		
		operacionActual = decision;
		result = parser.evaluate(operacionActual);
		incrementInstructionsInterpreted();
		ultimaOperacionVisitada = operacionActual;
		
		if (getSaveVariables()) {
			// Stores the condition's value as the variable decision in the symbol table before the
			// snapshot, e.g. result 1 gives the expression "decision=1.0".
			parser.evaluate(decision.getId(), "decision=" + result);
			saveVariables();
		}
		
		sendInterpreterUpdate(operacionActual.getId(), parser.getSymbolTable());
		
		// An empty branch is simply skipped: with result 1 and no true operations, neither branch
		// runs and the final test is false, so no exception is thrown.
		if (result == 1 && decision.getDecisionVerdadera().getOperaciones() != null 
				&& decision.getDecisionVerdadera().getOperaciones().size() > 0)
			decision.getDecisionVerdadera().acept(this);
		else if (result == 0 && decision.getDecisionFalsa().getOperaciones() != null 
				&& decision.getDecisionFalsa().getOperaciones().size() > 0)
			decision.getDecisionFalsa().acept(this);
		else if (result != 1 && result != 0)
			throw new EvaluationException("Invalid condition: " + decision.getExpresion(), decision.getId());
	}

	public void interpret(DecisionTrue decisionTrue) {
		if (decisionTrue.getOperaciones() != null && decisionTrue.getOperaciones().size() > 0)
			for(Operation o : (List<Operation>) decisionTrue.getOperaciones())
				o.acept(this);
	}
	
	public void interpret(DecisionFalse decisionFalse) {
		if (decisionFalse.getOperaciones() != null && decisionFalse.getOperaciones().size() > 0)
			for(Operation o : (List<Operation>) decisionFalse.getOperaciones())
				o.acept(this);
	}

	public void interpret(ReadData readData) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {

		// Checked on entry, before the user is asked for input.
		checkInstructionsInterpreted(readData.getId());
		
		operacionActual = readData;
		String expr = readData.getExpresion(),
			   input = null;
		
		// The first argument names the variable to fill; an optional second argument is passed
		// along with the input request.
		String[] expressions = StringUtils.separateArgs(expr);
		String variable = expressions[0];

		if (expressions.length == 2)
			input = sendInputRequired(operacionActual.getId(), variable, expressions[1]);
		else if (expressions.length == 1)
			input = sendInputRequired(operacionActual.getId(), variable);
		else
			throw new ParsingException("Invalid expression: " + operacionActual.getExpresion(), operacionActual.getId());
		
		// The input text is placed after "=" and parsed as an expression, so typing 3 for variable
		// x evaluates "x=3", and an input that does not parse raises ParsingException here.
		parser.evaluate(operacionActual.getId(), variable + "=" + input);
		incrementInstructionsInterpreted();
		ultimaOperacionVisitada = operacionActual;
		
		if (getSaveVariables())
			saveVariables();
		
		sendInterpreterUpdate(operacionActual.getId(), parser.getSymbolTable());
	}

	public void interpret(WriteData writeData) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {
		checkInstructionsInterpreted(writeData.getId());
		
		// Recorded before the snapshot and the update, unlike the other operations, since nothing
		// is evaluated before output.
		ultimaOperacionVisitada = writeData;

		// Necesitamos que la última tabla de símbolos ejecutada sea enviada
		boolean oldSaveVariables = getSaveVariables();
		// saveVariables runs with the flag forced on, then the caller's setting is restored, so a
		// snapshot is taken whether or not saving is enabled.
		setSaveVariables(true);
		saveVariables();
		setSaveVariables(oldSaveVariables);
		
		this.operacionActual = writeData;
		
		// Counted before the output is sent, so a later ParsingException still leaves the
		// instruction counted.
		incrementInstructionsInterpreted();
		sendInterpreterUpdate(writeData.getId(), parser.getSymbolTable());
		
		String[] expressions = StringUtils.separateArgs(writeData.getExpresion());
		
		// With two arguments the first is looked up and the second is passed along with it; with
		// one, the whole expression text is looked up as a variable name.
		if (expressions.length == 2)
			sendWriteData(writeData.getId(), expressions[0], valorDe(expressions[0], writeData.getId()),
					expressions[1]);
		else if (expressions.length == 1)
			sendWriteData(writeData.getId(), writeData.getExpresion(), 
					valorDe(writeData.getExpresion(), writeData.getId()));
		else
			throw new ParsingException("Invalid expression: " + writeData.getExpresion(), writeData.getId());
	}	

	/**
	 * The value of a variable to be written. A variable that was never given a value is an
	 * evaluation error, as it is in an expression.
	 */
	private String valorDe(String variable, String id) throws EvaluationException {
		// A plain lookup by exact name in the symbol table; nothing is evaluated.
		Object valor = parser.getSymbolTable().get(variable);
		if (valor == null)
			throw new EvaluationException("Could not evaluate " + variable + ": variable not set", id);
		return valor.toString();
	}

	public void interpret(DoWhileIteration doWhileIteration) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {
		double condition = 0;
		
		// Checked on every pass, because each repetition re-enters this method.
		checkInstructionsInterpreted(doWhileIteration.getId());
		
		// Ejecutamos operaciones que se encuentran dentro del "do"
		if (doWhileIteration.getOperaciones() != null && doWhileIteration.getOperaciones().size() > 0)
			for (Operation operacion : (List<Operation>) doWhileIteration.getOperaciones())
				operacion.acept(this);
		
		operacionActual = doWhileIteration;
		condition = parser.evaluate(operacionActual);
		incrementInstructionsInterpreted();
		ultimaOperacionVisitada = operacionActual;
		
		if (getSaveVariables()) {
			// Stores the condition as the variable doWhile, e.g. "doWhile=0.0" when it is false.
			parser.evaluate(doWhileIteration.getId(), "doWhile=" + condition);
			saveVariables();
		}

		sendInterpreterUpdate(operacionActual.getId(), parser.getSymbolTable());
		
		// When the flag is true the loop repeats while the condition is 1; otherwise it repeats
		// until the condition becomes 1, continuing while it is 0.
		if(doWhileOrRepeatUntil){
		    //DoWhile
		    if (condition == 1)
		        doWhileIteration.acept(this);
		    else if (condition != 0)
		        throw new EvaluationException("Invalid condition: " + doWhileIteration.getExpresion(), doWhileIteration.getId());
		}else{
		    // RepeatUntil
		    if (condition == 0)
		        doWhileIteration.acept(this);
		    else if (condition != 1)
		        throw new EvaluationException("Invalid condition: " + doWhileIteration.getExpresion(), doWhileIteration.getId());
		    
		}
	}
	
	public void interpret(WhileDoIteration whileDoIteration) 
	throws EvaluationException, ParsingException, MaxInstructionsException, StopException {
		double condition = 0;
		
		checkInstructionsInterpreted(whileDoIteration.getId());
		
		operacionActual = whileDoIteration;
		// The condition is evaluated before the body, so a first result of 0 skips the body
		// entirely.
		condition = parser.evaluate(operacionActual);
		incrementInstructionsInterpreted();
		ultimaOperacionVisitada = operacionActual;
		
		if (getSaveVariables()) {
			parser.evaluate(whileDoIteration.getId(), "whileDo=" + condition);
			saveVariables();
		}
		
		sendInterpreterUpdate(operacionActual.getId(), parser.getSymbolTable());
		
		if (condition == 1) {
			if (whileDoIteration.getOperaciones() != null && whileDoIteration.getOperaciones().size() > 0)
				for (Operation operacion : (List<Operation>) whileDoIteration.getOperaciones())
					operacion.acept(this);
			// Visiting itself again re-evaluates the condition for the next pass; a result of 0
			// ends the recursion.
			whileDoIteration.acept(this);
		} else if (condition != 0)
			throw new EvaluationException("Invalid condition: " + whileDoIteration.getExpresion(), whileDoIteration.getId());	
	}	
}
