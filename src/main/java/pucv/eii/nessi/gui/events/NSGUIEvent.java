/*
 * Same shape as LienzoEvent, for application-level commands. getId returns the kind given to the
 * constructor: STOP is 0 and the other constants run from 1 to 16 without gaps. put and
 * getProperty store and read optional named values in a HashMap; a key that was never put reads as
 * null.
 */
package pucv.eii.nessi.gui.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class NSGUIEvent extends EventObject {

    public static final int START = 1;

    public static final int NEXT_STEP = 2;

    public static final int STOP = 0;

    public static final int OPEN_FILE = 3;

    public static final int SAVE_FILE = 4;

    public static final int SAVE_AS_FILE = 5;

    public static final int NEW_FILE = 6;

    public static final int EXPORT_RESULTS = 7;

    public static final int EXPORT_IMAGE = 8;

    public static final int PRINT = 9;

    public static final int COPY_TO_CLIPBOARD = 10;

    public static final int UNDO = 11;

    public static final int HELP = 12;

    public static final int PREFERENCES = 13;

    public static final int REDO = 14;

    public static final int EXIT = 15;

    public static final int ABOUT = 16;

    protected int mode;

    protected Map props;

    /**
     * The mode is stored as given, with no check that it matches one of the constants.
     */
    public NSGUIEvent(Object o, int mode) {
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
