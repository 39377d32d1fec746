package pucv.eii.nessi.controller.threads;

import java.util.HashMap;
import java.util.Map;

/**
 * Especie de protocolo de mensajes entre InterpreterSlave e InterpreterMaster.
 */
public class InterpreterMessage {
	//este mensaje se envia cuando el interprete ha iniciado de forma correcta.
	public static final int INTERPRETER_STARTED = 1; 
	
	//este mensaje se envia cuando el interprete ha terminado de forma correcta.
	public static final int INTERPRETER_STOPPED = 0;
	
	// mensaje enviado por el interprete cuando ha actualizado su estado
	public static final int INTERPRETER_UPDATE = 2;
	
	//este mensaje se envia cuando el interprete requiere de una entrada por parte del usuario.
	public static final int INPUT_REQUIRED = 3; 
	
	//este mensaje lo envia el interprete para que se muestre un dato de salida
	public static final int WRITE_DATA = 4;
	
	//este mensaje lo envia la interfaz para indicar al interprete que debe continuar
	public static final int CONTINUE = 5; 
	
	//este mensaje contiene la entrada para el readln parte de la inteface-->interprete 
	public static final int INPUT_ANSWER = 6;

	//indica al interprete que debe detenerse
	public static final int STOP = 7; 

	//detencion errornea y bueno... el mensaje incluye el tipo de error y detalles del mensaje
	public static final int ERROR = 8; 
	
	
	/**
	 * This holds the message id returned by getId, not an interpreter mode.
	 */
	protected int mode;
	/**
	 * Keys are plain strings such as operation_id, variable_name and message; a missing key reads
	 * as null.
	 */
	protected Map props;
	
	public InterpreterMessage(int mode){
		this.mode = mode; 
		this.props = new HashMap();		
	}
	
	public Object getProperty(Object key){
		return props.get(key);
	}
	
	public boolean contains(Object key){
		return props.containsKey(key);
	}
	
	public Object put(Object key, Object value){
		return props.put(key,value);
	}
	
	public int getId(){
		return this.mode;
	}
	
}
