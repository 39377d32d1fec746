package pucv.eii.nessi.util;

/**
 * Visitante que recibe cualquier elemento; cada implementacion decide que hacer segun su clase.
 */
public interface VisitorReflectivo {
	/**
	 * Receives the element as Object; its runtime class decides the handling.
	 */
	public void visit(Object o);
}
