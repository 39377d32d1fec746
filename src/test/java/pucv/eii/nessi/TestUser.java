package pucv.eii.nessi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.structure.Operation;

/**
 * Test helper that uses the program as a person would: it starts it as Cerebro.main does, answers
 * its modal dialogs by typing into their fields and pressing a button, and reads its windows.
 */
public class TestUser {

    /** Forgets every stored preference, so the program starts from its defaults. */
    public static void defaultPreferences() throws Exception {
        Preferences node = Preferences.userNodeForPackage(NessiPreferences.class);
        // flush writes the cleared node to the backing store before the program reads preferences.
        node.clear();
        node.flush();
    }

    /** Builds the program's window on the event thread, as Cerebro.main does. */
    public static Cerebro startProgram() throws Exception {
        final Cerebro cerebro = new Cerebro();
        // invokeAndWait returns only after the window has been built on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cerebro.resetGUI();
            }
        });
        return cerebro;
    }

    /** An operation with its expression and, inside it, the body operations. */
    public static Operation op(Operation o, String expression, Operation... body) {
        o.setExpresion(expression);
        for (Operation b : body)
            o.agregarOperacion(b);
        return o;
    }

    /** Closes every window the program left open. */
    public static void closeWindows() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /**
     * Starts a thread that waits for the next modal dialog, types the texts into its text fields
     * in order (a null leaves a field as it is) and presses the button labelled button. Join it to
     * know the dialog was answered.
     */
    public static Thread answer(final String button, final String... texts) {
        // Runs off the event thread because a modal dialog blocks its caller, so it has to be
        // answered from elsewhere.
        Thread t = new Thread() {
            public void run() {
                try {
                    final JDialog dialog = waitForDialog();
                    // Fields are filled and the button pressed on the event thread, as Swing
                    // requires.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            List<Component> fields = components(dialog, JTextField.class);
                            // Fields are matched in depth-first order; texts beyond the dialog's
                            // fields are ignored.
                            for (int i = 0; i < texts.length && i < fields.size(); i++)
                                if (texts[i] != null)
                                    ((JTextField) fields.get(i)).setText(texts[i]);
                            press(dialog, button);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed, so joining the thread does not tell whether the
                    // dialog was answered.
                    e.printStackTrace();
                }
            }
        };
        t.start();
        return t;
    }

    /** Waits, up to ten seconds, for a modal dialog on screen. */
    public static JDialog waitForDialog() throws InterruptedException {
        // 200 polls of 50 ms make the ten-second limit.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new IllegalStateException("no dialog appeared");
    }

    /** Presses the button with the given text or tool tip, as a click would. */
    public static void press(Container c, String label) {
        for (Component b : components(c, AbstractButton.class))
            if (label.equals(((AbstractButton) b).getText()) || label.equals(((AbstractButton) b).getToolTipText())) {
                ((AbstractButton) b).doClick();
                return;
            }
        fail("no button " + label);
    }

    /** The first button with the given text or tool tip. */
    public static AbstractButton button(Container c, String label) {
        for (Component b : components(c, AbstractButton.class))
            if (label.equals(((AbstractButton) b).getText()) || label.equals(((AbstractButton) b).getToolTipText()))
                return (AbstractButton) b;
        fail("no button " + label);
        // fail throws, so this return is never reached.
        return null;
    }

    /** The text of the text area inside the scroll pane titled title ("Output", "Console"). */
    public static String text(Container window, String title) {
        for (Component c : components(window, JScrollPane.class)) {
            JScrollPane sp = (JScrollPane) c;
            // Only titled scroll panes match, and their view is cast to JTextArea.
            if (sp.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) sp.getBorder()).getTitle()))
                return ((JTextArea) sp.getViewport().getView()).getText();
        }
        fail("no pane " + title);
        return null;
    }

    /** Waits, up to ten seconds, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        // Checked once more after the loop so the assertion reports the final state.
        assertTrue(what, condition.getAsBoolean());
    }

    /** Every component of the given class inside c, depth first, menus included. */
    public static List<Component> components(Container c, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        // A JMenu keeps its items in its popup, reached through getMenuComponents rather than
        // getComponents.
        Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (type.isInstance(child))
                found.add(child);
            // Matching components are also searched inside, so nested matches are returned too.
            if (child instanceof Container)
                found.addAll(components((Container) child, type));
        }
        return found;
    }

}
