/*
 * Callback that receives each LienzoEvent as one call.
 */
package pucv.eii.nessi.gui.diagram.events;

public interface LienzoListener {
	public void lienzoEventFired(LienzoEvent le);

}
