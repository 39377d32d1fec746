package pucv.eii.nessi.controller.threads;

import javax.swing.JOptionPane;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.util.StringUtils;

/**
 *         Hilo que controla al esclavo interpretador, recibe ordenes y
 *         preguntas desde el esclavo y da comandos y se comunica con la GUI.
 */
public class InterpreterMaster extends Thread {

	private InterpreterChannel channel;
	private Cerebro cerebro;

	protected boolean showOutputDialogs;
	protected boolean showErrorDialogs;

	/**
	 * STOP shares the value 0 with the other modes and is passed to the GUI as its idle execution
	 * mode.
	 */
	public final static int STOP = 0;
	public final static int FAST_MODE = 1;
	public final static int STEP_BY_STEP_MODE = 2;
	public final static int DELAY_MODE = 3;
	protected int standardMode = DELAY_MODE;

	protected int mode;
	/**
	 * Set from the GUI thread and read in run(); it is consumed and reset to false when turned
	 * into a STOP message.
	 */
	protected volatile boolean stopInterpreter;
	protected boolean cleanStop;
	protected int millisecondsDelay;

	public InterpreterMaster(InterpreterChannel channel, Cerebro cerebro) {
		this.channel = channel;
		this.cerebro = cerebro;
		NessiPreferences prefs = new NessiPreferences();
		millisecondsDelay = prefs.getInterpreterDelay();
		this.showOutputDialogs = prefs.getShowOutputDialogs();
		this.showErrorDialogs = prefs.getShowErrorDialogs();
		this.mode = standardMode;
		this.stopInterpreter = false;
		this.cleanStop = false;
	}

	/**
	 * Cambia el modo de operacion del intrprete.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Retorna el modo de operacion actual del interprete.
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * Cambia el delay.
	 */
	public void setDelay(int delay) {
		this.millisecondsDelay = delay;
	}

	/**
	 * Retorna el delay.
	 */
	public int getDelay() {
		return this.millisecondsDelay;
	}

	/**
	 * Detiene el interpretador.
	 */
	public void stopInterpreter() {
		this.stopInterpreter = true;
	}

	/**
	 * Conoce si se detuvo el interprete de manera correcta.
	 */
	public boolean isCleanStop() {
		return this.cleanStop;
	}

	/**
	 * Este metodo es llamado por start() y se encarga de controlar y
	 * recibir los mensajes del interpretador para ser mostrados (o ejecutados)
	 * en la GUI.
	 */
	public void run() {

		// se leera el primer mensaje
		InterpreterMessage msg = channel.get();

		// se recorre el ciclo mientras no llegue un aviso de termino (INTERPRETER_STOPPED)
		// o ERROR
		while ((msg.getId() != InterpreterMessage.INTERPRETER_STOPPED) && 
			   (msg.getId() != InterpreterMessage.ERROR)) {

			// obtenemos el mensaje
			switch (msg.getId()) {
				// Every received message must be answered with exactly one put, otherwise the
				// slave waits on the channel forever.
				case InterpreterMessage.INTERPRETER_STARTED:
					// modificamos la variable a falso: significa que no ha entregado un aviso
					// de detencion limpia
					this.cleanStop = false;

					cerebro.getGUI().setExecMode(this.mode);
					// lienzo en modo de ejecucion
					cerebro.getGUI().getLienzo().setMode(3);
					cerebro.getGUI().appendToOutput("Starting interpretation\n");

					// avisamos que se quiere continuar ejecutando
					channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
					break;

				case InterpreterMessage.INTERPRETER_UPDATE:
					// Any other mode value sends no reply here and leaves the slave waiting.
					switch (this.mode) {
						case FAST_MODE:
							if (!this.stopInterpreter) {
								channel.put( new InterpreterMessage(InterpreterMessage.CONTINUE));
							} else {
								this.stopInterpreter = false;
								channel.put( new InterpreterMessage(InterpreterMessage.STOP));
							}

							break;

						case STEP_BY_STEP_MODE:
							// obtenemos el id de la operacion
							String operationId = (String) msg.getProperty("operation_id");

							// buscamos la figura
							Lienzo lienzo = cerebro.getGUI().getLienzo();
							Figure figura = Lienzo.findFigure(operationId, lienzo.getFigures());

							// la resaltamos
							lienzo.addHighlightTo(figura);
							lienzo.repaint();

							Integer insNumber = (Integer) msg.getProperty("instruction_number");
							String symbolTable = (String) msg.getProperty("symbol_table");

							// mostramos en la consola la tabla de simbolos
							cerebro.getGUI().setConsoleText(insNumber.toString() + "\n" + symbolTable);

							// preguntamos si dejar de interpretar
							if (!this.stopInterpreter) {
								// esperamos hasta que se inicie nuevamente
								try {
									// The thread sleeps until another thread calls notify on this
									// object, which is how the next step is released.
									synchronized(this) { wait(); }
								} catch (InterruptedException e1) { e1.printStackTrace(); }

								// quitamos el resaltado
								lienzo.cleanHighlightOf(figura);
								lienzo.repaint();
								
								// y seguimos interpretando
								channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
							} else {
								lienzo.cleanHighlightOf(figura);
								lienzo.repaint();
								this.stopInterpreter = false;
								channel.put(new InterpreterMessage(InterpreterMessage.STOP));
							}
							break;

						case DELAY_MODE:
							// obtenemos el id de la operacion
							operationId = (String)msg.getProperty("operation_id");

							// comparamos para encontrar a la figura adecuada
							lienzo = cerebro.getGUI().getLienzo();
							figura = Lienzo.findFigure(operationId,lienzo.getFigures());

							// la resaltamos
							lienzo.addHighlightTo(figura);
							lienzo.repaint();

							// vemos el numero de instruccion y la tabla de simbolos actual
							insNumber = (Integer)msg.getProperty("instruction_number");
							symbolTable = (String)msg.getProperty("symbol_table");

							// lo mostramos en la consola
							cerebro.getGUI().setConsoleText(insNumber.toString() + "\n" + symbolTable);
							// vemos si se debe continuar
							if (!this.stopInterpreter) {
								// los delay son finitos, por tanto, en este caso, debemos
								// detener la ejecucion,se espera por el tiempo previsto y
								// continuamos
								try {
									// The delay is read on every step, so setDelay takes effect on
									// the next instruction.
									sleep(this.getDelay());
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}

								// quitamos el resaltado
								lienzo.cleanHighlightOf(figura);
								lienzo.repaint();

								// y seguimos interpretando
								channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
							} else {
								// cambiamos el estado de resaltar
								lienzo.cleanHighlightOf(figura);
								lienzo.repaint();
								this.stopInterpreter = false;
								channel.put(new InterpreterMessage(InterpreterMessage.STOP));
							}

							break;
					}
					break;

				case InterpreterMessage.INPUT_REQUIRED:
					// obtenemos el id de la operacion
					String operationId = (String) msg.getProperty("operation_id");

					// buscamos la figura
					Lienzo lienzo = cerebro.getGUI().getLienzo();
					Figure figura = Lienzo.findFigure(operationId, lienzo.getFigures());

					// la resaltamos
					lienzo.addHighlightTo(figura);
					lienzo.repaint();

					String variableName = (String)msg.getProperty("variable_name");

					String mensaje;
					if (msg.contains("message")) {
						mensaje = msg.getProperty("message").toString();
					} else {
						mensaje = "Enter the value of: " + variableName;
					}
					
					// creamos el dialogo de entrada
					String varValue = (String) JOptionPane.showInputDialog(cerebro.getGUI(),
																		   mensaje, 
																		   "Read value",
																		   JOptionPane.QUESTION_MESSAGE, 
																		   null, null, null);

					// A cancelled dialog returns null and an empty entry is treated the same way:
					// both stop the run instead of sending a value.
					if ((varValue != null) && (varValue.length() > 0)) {
						InterpreterMessage messageAnswer = new InterpreterMessage(InterpreterMessage.INPUT_ANSWER);
						
						// Anything that is not a number is wrapped in double quotes so the
						// interpreter receives it as a string literal.
						if (!StringUtils.isValidNumber(varValue)) {
							varValue = "\"" + varValue + "\"";
						}
						
						messageAnswer.put("variable_value", varValue);
						if (msg.contains("message")) {
							cerebro.getGUI().appendToOutput(msg.getProperty("message") + " " + varValue + "\n");
						} else {
							cerebro.getGUI().appendToOutput(varValue + "\n");
						}

						channel.put(messageAnswer);
					} else {
						InterpreterMessage messageAnswer = new InterpreterMessage(InterpreterMessage.STOP);
						cerebro.getGUI().appendToOutput("ERROR: " + variableName + " read canceled\n");
						channel.put(messageAnswer);
					}
					
					// quitamos el resaltado
					lienzo.cleanHighlightOf(figura);
					lienzo.repaint();
				break;

				case InterpreterMessage.WRITE_DATA:
					// obtenemos el id de la operacion
					operationId = (String)msg.getProperty("operation_id");

					// buscamos la figura
					lienzo = cerebro.getGUI().getLienzo();
					figura = Lienzo.findFigure(operationId,lienzo.getFigures());

					// la resaltamos
					lienzo.addHighlightTo(figura);
					lienzo.repaint();

					variableName = (String) msg.getProperty("variable_name");
					String variableValue = (String) msg.getProperty("variable_value");

					//si debo mostrar el dialogo, bueno, debo preguntar si continuo
					boolean continuarWrite=true;
										
					if (this.showOutputDialogs) {
						String texto="";
						
						if(msg.contains("message")){
							texto = msg.getProperty("message") + " " + variableValue;
						} else {
							texto = variableName + " = " + variableValue;
						}
						
						String titulo="Write data";
	
						int eleccion=JOptionPane.showConfirmDialog(cerebro.getGUI(),texto+"\n\ncontinue?",
								titulo,JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
						
						// Closing the dialog does not give NO_OPTION, so only an explicit No stops
						// execution.
						if(eleccion==JOptionPane.NO_OPTION)
							continuarWrite=false;
					}					
					
					if(msg.contains("message")){
						cerebro.getGUI().appendToOutput(msg.getProperty("message") + " " + variableValue + "\n");
					} else {
						cerebro.getGUI().appendToOutput(variableValue + "\n");
					}
					
					// quitamos el resaltado del write
					lienzo.cleanHighlightOf(figura);
					lienzo.repaint();
					
					if(continuarWrite)
						channel.put(new InterpreterMessage(InterpreterMessage.CONTINUE));
					else
						channel.put(new InterpreterMessage(InterpreterMessage.STOP));
					break;
			}

			msg = channel.get();
		}
		
		// guardamos el registro de la ultima ejecucion
		cerebro.setLastExecutionLog( (TablaDeRuteo) msg.getProperty("iteration_log"));

		// volvemos el lienzo y la GUI al modo normal
		cerebro.getGUI().getLienzo().setMode(0);
		cerebro.getGUI().setExecMode(STOP);

		// miramos el mensaje para ver si la detencion fue adecuada(o no)
		if (msg.getId() == InterpreterMessage.INTERPRETER_STOPPED) {
			cerebro.getGUI().appendToOutput("Ended without errors\n");
			this.cleanStop = true;
		} else if (msg.getId() == InterpreterMessage.ERROR) {
			// como no es una detencion limpia, debemos mostrar los errores, resaltar operaciones etc

			// obtenemos el tipo de error
			String errorType = (String) msg.getProperty("type");

			// obtenemos el id de la operacion con error
			String operId = (String) msg.getProperty("operation_id");

			// la buscamos y la resaltamos
			Lienzo lienzo = cerebro.getGUI().getLienzo();
			Figure figure = Lienzo.findFigure(operId, lienzo.getFigures());

			// resaltamos y repintamos el dibujito
			lienzo.addHighlightTo(figure);
			lienzo.repaint();

			String tituloError;
			String textoError;
			int tipoAlarma;

			// ahora creamos el dialogo con el error y paramos el algoritmo
			if (errorType.equals("EvaluationException")){
				// This dereferences the figure found for operation_id, so an error message without
				// a matching figure would fail here.
				tituloError = "Error while evaluating \"" + figure.getExpresion() + "\"";
				textoError = (String) msg.getProperty("message");
				tipoAlarma = JOptionPane.ERROR_MESSAGE;
			} else if (errorType.equals("ParsingException")) {
				tituloError = "Error while parsing \"" + figure.getExpresion() + "\"";
				textoError = (String)msg.getProperty("message");
				tipoAlarma = JOptionPane.ERROR_MESSAGE;
			} else if (errorType.equals("MaxInstructionsException")) {
				tituloError = "Max. number of instructions reached";
				textoError = (String) msg.getProperty("message");
				tipoAlarma = JOptionPane.ERROR_MESSAGE;
			} else if (errorType.equals("StopException")) {
				tituloError = "Stopped";
				textoError = (String) msg.getProperty("message");
				tipoAlarma = JOptionPane.INFORMATION_MESSAGE;
			} else {
				tituloError = "Unknown Error";
				textoError = "Unknown Error";
				tipoAlarma = JOptionPane.ERROR_MESSAGE;
			}

			// The error is always written to the output; the dialog is optional and only depends
			// on preferences.
			if (this.showErrorDialogs) {
				JOptionPane.showMessageDialog(cerebro.getGUI(), textoError, tituloError, tipoAlarma);
			}
			
			cerebro.getGUI().appendToOutput("ERROR: Interpreter stopped\n");
			cerebro.getGUI().appendToOutput(textoError + "\n");
			
			// ahora quitamos el resaltado...
			lienzo.cleanHighlightOf(figure);
			lienzo.repaint();
		}
	}
}
