package pucv.eii.nessi.util;

/**
 * Elemento que puede ser recorrido por un <code>VisitorReflectivo</code>.
 */
public interface Visitable {
	/**
	 * Implementations pass themselves to v.visit, as Figure does.
	 */
	public void acept(VisitorReflectivo v);
}
