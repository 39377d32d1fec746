package pucv.eii.nessi.controller.interpreter.exceptions;

/**
 * Detiene la interpretacion y la deshace por completo. No es comprobada, porque atraviesa los acept() de las operaciones. Lleva el id de la instruccion que fallo.
 */
public class StopException extends RuntimeException {
	private String instructionId;

	/**
	 * visit and ask build it with the same message they just sent in the ERROR, so both carry the
	 * same text.
	 */
	public StopException(String message, String instructionId) {
		super(message);
		this.instructionId = instructionId;
	}

	public String getInstructionId() {
		return instructionId;
	}
}
