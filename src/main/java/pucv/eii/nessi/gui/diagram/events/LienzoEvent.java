/*
 * Carries one canvas request: the kind, as one of the constants and returned by getId, plus named
 * values in a map, such as "figure", "where" and "move_to". put returns the value previously
 * stored under the key, or null.
 */
package pucv.eii.nessi.gui.diagram.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class LienzoEvent extends EventObject {

	public static final int ADD = 1;

	public static final int EDIT = 2;

	public static final int DELETE = 3;

	public static final int MOVE = 4;

    public static final int COMMENT = 5;
	
	protected int mode;

	protected Map props;

	public LienzoEvent(Object o, int mode) {
		super(o);
		this.mode = mode;
		props = new HashMap();
	}

	public Object getProperty(Object key) {
		return props.get(key);
	}

	public Object put(Object key, Object ob) {
		return props.put(key, ob);
	}

	public int getId() {
		return mode;
	}
}
