/*
 * Callback that receives each NSGUIEvent as one call.
 */
package pucv.eii.nessi.gui.events;

public interface NSGUIListener {
	public void nsguiEventFired(NSGUIEvent ke);
}
