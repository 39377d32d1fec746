package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Se alcanzo el maximo de instrucciones permitidas. Lleva el id de la instruccion que fallo.
 */
public class MaxInstructionsException extends Exception {
	private String instructionId;

	/**
	 * checkInstructionsInterpreted passes the id it was given, and the limit in the message.
	 */
	public MaxInstructionsException(String message, String instructionId) {
		super(message);
		this.instructionId = instructionId;
	}

	public String getInstructionId() {
		return instructionId;
	}
}
