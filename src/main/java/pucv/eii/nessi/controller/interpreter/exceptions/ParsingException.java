package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Error al analizar una expresion. Lleva el id de la instruccion que fallo.
 */
public class ParsingException extends Exception {
	private String instructionId;

	/**
	 * Nothing checks the id, so it can be null.
	 */
	public ParsingException(String message, String instructionId) {
		super(message);
		this.instructionId = instructionId;
	}

	public String getInstructionId() {
		return instructionId;
	}
}
