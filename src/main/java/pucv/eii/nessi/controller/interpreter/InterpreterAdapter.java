package pucv.eii.nessi.controller.interpreter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.exceptions.MaxInstructionsException;
import pucv.eii.nessi.controller.interpreter.exceptions.StopException;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.controller.threads.InterpreterMessage;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.util.VisitorReflectivo;

/**
 * Base de los interpretes. Despacha cada operacion visitada al metodo interpret de su clase,
 * cuenta las instrucciones, guarda la tabla de ruteo y habla con el InterpreterMaster por el canal.
 * Todo mensaje, salvo el de termino y el de error, espera una respuesta del maestro.
 */
public abstract class InterpreterAdapter implements VisitorReflectivo {

	/**
	 * Must be set before saveVariables runs, because that method reads this parser's symbol table.
	 */
	protected Parser parser;
	protected Operation operacionActual;
	protected Operation ultimaOperacionVisitada;
	/** true: do-while, false: repeat-until (preferencia del usuario). */
	protected boolean doWhileOrRepeatUntil;

	private InterpreterChannel channel;
	private boolean saveVariables;
	private TablaDeRuteo tablaDeRuteo = new TablaDeRuteo();
	/**
	 * Only this class changes the count, and only by adding one. It is never reset, so the limit
	 * applies to the whole life of the adapter.
	 */
	private int instructionsInterpreted = 0;
	private int maxInstructions;

	public InterpreterAdapter() {
		// Preferences are read once, here. Later changes only take effect for a new interpreter.
		NessiPreferences prefs = new NessiPreferences();
		doWhileOrRepeatUntil = prefs.getDoWhileOrRepeatUntil();
		maxInstructions = prefs.getMaxInstructions();
	}

	public abstract void interpret(Algorithm algoritmo) throws StopException;

	/**
	 * Llama al interpret de la clase del objeto. Un paso que falla envia un solo ERROR y termina
	 * toda la ejecucion con StopException; una StopException de un paso anidado sigue de largo.
	 */
	public void visit(Object o) {
		Method metodo = null;
		// Busca desde la clase del objeto hacia arriba; Object llega a interpret(Object).
		for (Class clase = o.getClass(); metodo == null; clase = clase.getSuperclass()) {
			try {
				metodo = getClass().getMethod("interpret", new Class[] { clase });
			} catch (NoSuchMethodException e) {
				// se prueba con la superclase
			}
		}
		// El id de la operacion visitada es el de la instruccion que falla.
		String id = o instanceof Operation ? ((Operation) o).getId() : null;
		try {
			// invoke wraps whatever interpret throws in InvocationTargetException, so the real
			// failure is its cause.
			metodo.invoke(this, new Object[] { o });
		} catch (InvocationTargetException e) {
			Throwable causa = e.getCause();
			// A nested visit has already sent its ERROR. Rethrowing it unwrapped keeps the master
			// from getting a second one.
			if (causa instanceof StopException)
				throw (StopException) causa;
			throw stop(causa, id);
		} catch (IllegalAccessException e) {
			throw stop(e, id);
		}
	}

	/**
	 * Envia el ERROR de una falla y entrega la StopException que la termina.
	 */
	private StopException stop(Throwable causa, String operationId) {
		sendError(causa.getClass().getSimpleName(), operationId, causa.getMessage());
		// Returned, not thrown, so callers write "throw stop(...)" and the compiler sees visit end
		// there.
		return new StopException(causa.getMessage(), operationId);
	}

	private void sendError(String type, String operationId, String message) {
		InterpreterMessage msg = new InterpreterMessage(InterpreterMessage.ERROR);
		msg.put("type", type);
		msg.put("operation_id", operationId);
		msg.put("message", message);
		// Carries the routing table with every step saved up to the failure.
		msg.put("iteration_log", tablaDeRuteo);
		channel.put(msg);
	}

	/**
	 * Envia un mensaje y devuelve la respuesta del maestro. Si es STOP, envia el ERROR de tipo
	 * StopException y detiene la ejecucion.
	 */
	private InterpreterMessage ask(InterpreterMessage msg, String operationId) {
		channel.put(msg);
		// Blocks until the other thread answers. The channel never hands this thread its own
		// message back.
		InterpreterMessage answer = channel.get();
		if (answer.getId() == InterpreterMessage.STOP) {
			String message = "Interpretation stopped";
			sendError(StopException.class.getSimpleName(), operationId, message);
			throw new StopException(message, operationId);
		}
		return answer;
	}

	protected void sendInterpreterStarted() {
		ask(new InterpreterMessage(InterpreterMessage.INTERPRETER_STARTED), null);
	}

	protected void sendInterpreterStopped() {
		InterpreterMessage msg = new InterpreterMessage(InterpreterMessage.INTERPRETER_STOPPED);
		msg.put("iteration_log", tablaDeRuteo);
		// Not sent through ask: no answer is read after the final message.
		channel.put(msg);
	}

	/**
	 * Informa la operacion ejecutada, el numero de instrucciones y la tabla de simbolos, una linea
	 * por variable.
	 */
	protected void sendInterpreterUpdate(String id, Map symbolTable) {
		StringBuffer tabla = new StringBuffer();
		// The TreeMap copy sorts the names, so variables are listed in the same order at every
		// step. For example {b=2, a=1} gives "a = 1\nb = 2\n".
		for (Iterator it = new TreeMap(symbolTable).keySet().iterator(); it.hasNext();) {
			Object nombre = it.next();
			tabla.append(nombre).append(" = ").append(symbolTable.get(nombre)).append("\n");
		}
		InterpreterMessage msg = new InterpreterMessage(InterpreterMessage.INTERPRETER_UPDATE);
		msg.put("operation_id", id);
		// The count as it stands when the update is sent.
		msg.put("instruction_number", new Integer(instructionsInterpreted));
		msg.put("symbol_table", tabla.toString());
		ask(msg, id);
	}

	protected String sendInputRequired(String id, String variable) {
		return sendInputRequired(id, variable, null);
	}

	/**
	 * Pide al maestro el valor de una variable y devuelve el texto ingresado.
	 */
	protected String sendInputRequired(String id, String variable, String message) {
		InterpreterMessage msg = new InterpreterMessage(InterpreterMessage.INPUT_REQUIRED);
		msg.put("operation_id", id);
		msg.put("variable_name", variable);
		if (message != null)
			msg.put("message", message);
		return (String) ask(msg, id).getProperty("variable_value");
	}

	protected void sendWriteData(String id, String name, String value) {
		sendWriteData(id, name, value, null);
	}

	protected void sendWriteData(String id, String name, String value, String message) {
		InterpreterMessage msg = new InterpreterMessage(InterpreterMessage.WRITE_DATA);
		msg.put("operation_id", id);
		msg.put("variable_name", name);
		msg.put("variable_value", value);
		if (message != null)
			msg.put("message", message);
		ask(msg, id);
	}

	public void setChannel(InterpreterChannel channel) {
		this.channel = channel;
	}

	public void setSaveVariables(boolean saveVariables) {
		this.saveVariables = saveVariables;
	}

	public boolean getSaveVariables() {
		return saveVariables;
	}

	public TablaDeRuteo getTablaDeRuteo() {
		return tablaDeRuteo;
	}

	/**
	 * Guarda en la tabla de ruteo la ultima operacion ejecutada y el valor de cada variable.
	 */
	protected void saveVariables() {
		// Needs ultimaOperacionVisitada and parser to be set.
		tablaDeRuteo.agregarPaso(ultimaOperacionVisitada.getId(), parser.getSymbolTable());
	}

	protected void checkInstructionsInterpreted(String id) throws MaxInstructionsException {
		// The check passes while the count is below the limit. With a limit of 100 it throws once
		// 100 instructions are counted, and a limit of 0 or less throws at the first check.
		if (instructionsInterpreted >= maxInstructions)
			throw new MaxInstructionsException("The limit of " + maxInstructions
					+ " instructions was reached", id);
	}

	protected void incrementInstructionsInterpreted() {
		instructionsInterpreted++;
	}
}
