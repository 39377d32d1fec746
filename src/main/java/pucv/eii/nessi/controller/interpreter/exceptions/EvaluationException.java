package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Error al evaluar una expresion. Lleva el id de la instruccion que fallo.
 */
public class EvaluationException extends Exception {
	private String instructionId;

	/**
	 * Nothing checks the id, so it can be null.
	 */
	public EvaluationException(String message, String instructionId) {
		super(message);
		this.instructionId = instructionId;
	}

	public String getInstructionId() {
		return instructionId;
	}
}
