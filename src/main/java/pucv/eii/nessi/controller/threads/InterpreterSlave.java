package pucv.eii.nessi.controller.threads;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.InterpreterAdapter;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
import pucv.eii.nessi.controller.interpreter.jep.JEPInterpreter;
import pucv.eii.nessi.controller.interpreter.jep.VectorJepParser;
import pucv.eii.nessi.structure.Algorithm;

/**
 *         Hilo que interpreta, se comunica con el hilo maestro
 *         a traves del canal para emitir ordenes y recibe preguntas necesarias
 *         para poder seguir adelante.
 */
public class InterpreterSlave extends Thread {

	private InterpreterChannel channel;
	private Algorithm alg;
	private boolean update;
	private InterpreterAdapter ia;

	/**
	 * Construye el esclavo del interprete.
	 */
	public InterpreterSlave(Algorithm alg, InterpreterChannel channel, boolean saveVariables) {
		// Loops re-enter themselves, so the stack grows with each instruction run; it is sized for
		// the maximum number of instructions (2 KB each, 512 MB at most) rather than left at the default.
		super(null, null, "InterpreterSlave",
		      2048L * Math.min(256 * 1024, Math.max(1024, new NessiPreferences().getMaxInstructions())));
		this.alg = alg;
		this.channel =  channel;
		// Each slave gets its own interpreter and parser, so variable state is not shared between
		// runs unless saveVariables keeps it.
		this.ia = new JEPInterpreter(new VectorJepParser());
		this.ia.setChannel(channel);
		this.ia.setSaveVariables(saveVariables);
	}

	/**
	 * Inicia la interpretacion.
	 */
	public void run() {
		try {
			ia.interpret(alg);
		} catch (StopException e) {
			e.printStackTrace();
		}
	}
	
	public TablaDeRuteo getTablaRuteo(){
		return this.ia.getTablaDeRuteo();
	}

}
