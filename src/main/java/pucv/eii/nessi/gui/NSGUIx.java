/*
 * Builds the main editor window and turns each menu, toolbar and shortcut choice into an
 * NSGUIEvent, which is handed to every registered listener. The canvas tools are the exception:
 * they set the Lienzo mode and the figure type directly. Actions that change the diagram and the
 * run actions are gathered into two lists as they are created, so setExecMode can switch them on
 * or off together when a run starts or stops. Window size, position and divider location are read
 * from NessiPreferences at construction, and are written back before exit and before the
 * preferences event fires.
 */
package pucv.eii.nessi.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.threads.InterpreterMaster;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.gui.events.NSGUIListener;
import pucv.eii.nessi.util.DimensionNS;

/**
 * <b>Ventana principal.</b><br>
 * Muestra el lienzo y, a su lado, la salida y la consola del interprete. Sus menus y barras de
 * herramientas entregan cada orden del usuario como un <code>NSGUIEvent</code>; las herramientas
 * cambian el modo del lienzo.
 */
public class NSGUIx extends JFrame {

    private Cerebro cerebro;
    private List listeners = new Vector();
    private Lienzo lienzo = new Lienzo();
    private JTextArea output = new JTextArea();
    private JTextArea console = new JTextArea();
    private JSplitPane split;
    private NessiPreferences np = new NessiPreferences();

    /** Tipo de figura a agregar: 1 comando, 2 while-do, 3 do-while, 4 decision, 5 lectura, 6 escritura. */
    private int addType = 1;

    /** Ordenes que cambian el diagrama; se desactivan mientras se ejecuta. */
    private List edicion = new Vector();
    /**
     * Filled by each Ejecutar constructor. Field initializers run before the constructor body, so
     * this list already exists when the run actions are built.
     */
    private List ejecutar = new Vector();
    /**
     * Stop and Next step are kept as fields because setExecMode enables them apart from the two
     * lists.
     */
    private Action stop = new Orden("Stop", NSGUIEvent.STOP);
    private Action nextStep = new Orden("Next step", NSGUIEvent.NEXT_STEP);
    /**
     * The first tool button, kept so setExecMode can select it again when a run ends.
     */
    private JToggleButton normal;

    /**
     * Orden que entrega un evento sin propiedades.
     */
    private class Orden extends AbstractAction {
        /**
         * Event id given to every event this action fires.
         */
        private int id;

        Orden(String nombre, int id) {
            super(nombre);
            this.id = id;
        }

        public void actionPerformed(ActionEvent e) {
            // Each activation fires a new event, with the window as its source.
            fireNSGUIEvent(new NSGUIEvent(NSGUIx.this, id));
        }
    }

    /**
     * Ejecuta el algoritmo en uno de los modos del InterpreterMaster.
     */
    private class Ejecutar extends AbstractAction {
        private int mode;

        Ejecutar(String nombre, int mode) {
            super(nombre);
            this.mode = mode;
            // Registers itself, so every run action follows setExecMode with no further
            // bookkeeping.
            ejecutar.add(this);
        }

        public void actionPerformed(ActionEvent e) {
            NSGUIEvent ev = new NSGUIEvent(NSGUIx.this, NSGUIEvent.START);
            // Example: Run fast fires START with "mode" holding FAST_MODE boxed as an Integer.
            // Listeners read the run mode from this property.
            ev.put("mode", new Integer(mode));
            fireNSGUIEvent(ev);
        }
    }

    /**
     * Herramienta del lienzo: su modo y, al agregar, el tipo de figura.
     */
    private class Herramienta extends AbstractAction {
        private int mode;
        private int tipo;

        Herramienta(String nombre, int mode, int tipo) {
            super(nombre);
            this.mode = mode;
            this.tipo = tipo;
            // Every tool, Normal included, joins the editing list, so the whole tools row is
            // disabled while a run is active.
            edicion.add(this);
        }

        public void actionPerformed(ActionEvent e) {
            lienzo.setMode(mode);
            // Only mode 1 changes addType; the other tools leave it alone. For example, choosing
            // Decision (mode 1, type 4) sets addType to 4, and choosing Edit afterwards leaves it
            // at 4.
            if (mode == 1)
                addType = tipo;
        }
    }

    public NSGUIx(Cerebro cerebro) {
        this.cerebro = cerebro;
        // Closing the window does nothing by itself. The listener routes it through salir, which
        // saves the geometry and fires EXIT, leaving any disposal to the listeners.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                salir();
            }
        });

        Action nuevo = new Orden("New", NSGUIEvent.NEW_FILE);
        Action abrir = new AbstractAction("Open...") {
            public void actionPerformed(ActionEvent e) {
                abrir();
            }
        };
        Action guardar = new AbstractAction("Save") {
            public void actionPerformed(ActionEvent e) {
                guardar();
            }
        };
        Action guardarComo = new AbstractAction("Save as...") {
            public void actionPerformed(ActionEvent e) {
                guardarComo();
            }
        };
        Action exportar = new AbstractAction("Export image...") {
            public void actionPerformed(ActionEvent e) {
                exportarImagen();
            }
        };
        Action salir = new AbstractAction("Exit") {
            public void actionPerformed(ActionEvent e) {
                salir();
            }
        };
        Action deshacer = new Orden("Undo", NSGUIEvent.UNDO);
        Action preferencias = new Orden("Preferences...", NSGUIEvent.PREFERENCES) {
            // La ventana rehecha tras el dialogo conserva la geometria, salvo que este la reinicie.
            public void actionPerformed(ActionEvent e) {
                guardarVentana();
                super.actionPerformed(e);
            }
        };
        // New, Open, Undo and Preferences join the editing list and are disabled during a run.
        // Save, Save as, Export, Exit, Copy to clipboard, Print, Help and About are not added, so
        // setExecMode never changes them.
        edicion.add(nuevo);
        edicion.add(abrir);
        edicion.add(deshacer);
        edicion.add(preferencias);
        // Constructing each Ejecutar adds it to the run list.
        Action rapido = new Ejecutar("Run fast", InterpreterMaster.FAST_MODE);
        Action retardo = new Ejecutar("Run with delay", InterpreterMaster.DELAY_MODE);
        Action paso = new Ejecutar("Run step by step", InterpreterMaster.STEP_BY_STEP_MODE);

        // The shortcuts are Ctrl+N, Ctrl+O, Ctrl+S and Ctrl+Z; F5 runs fast and F6 takes the next
        // step. The shortcut of a disabled action does not fire.
        nuevo.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        abrir.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
        guardar.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
        deshacer.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        rapido.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        nextStep.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));

        JMenuBar barra = new JMenuBar();
        JMenu archivo = new JMenu("File");
        archivo.add(nuevo);
        archivo.add(abrir);
        archivo.add(guardar);
        archivo.add(guardarComo);
        archivo.addSeparator();
        archivo.add(exportar);
        archivo.add(new Orden("Copy to clipboard", NSGUIEvent.COPY_TO_CLIPBOARD));
        archivo.add(new Orden("Print...", NSGUIEvent.PRINT));
        archivo.addSeparator();
        archivo.add(salir);
        barra.add(archivo);
        JMenu editar = new JMenu("Edit");
        editar.add(deshacer);
        editar.add(preferencias);
        barra.add(editar);
        JMenu correr = new JMenu("Run");
        correr.add(rapido);
        correr.add(retardo);
        correr.add(paso);
        correr.add(nextStep);
        correr.add(stop);
        barra.add(correr);
        JMenu ayuda = new JMenu("Help");
        Action help = new Orden("Help", NSGUIEvent.HELP);
        help.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        ayuda.add(help);
        ayuda.add(new Orden("About", NSGUIEvent.ABOUT));
        barra.add(ayuda);
        setJMenuBar(barra);

        // Una fila de ordenes y una de herramientas; los botones llevan nombres cortos.
        JToolBar ordenes = new JToolBar();
        ordenes.setFloatable(false);
        // The two arrays are parallel. A null in both marks a separator, and every other entry
        // gives its button a short label, while the tooltip keeps the action's full name.
        Action[] botones = { nuevo, abrir, guardar, deshacer, null, rapido, retardo, paso, nextStep, stop };
        String[] cortos = { "New", "Open", "Save", "Undo", null, "Fast", "Delay", "Step", "Next", "Stop" };
        for (int i = 0; i < botones.length; i++) {
            if (botones[i] == null) {
                ordenes.addSeparator();
                continue;
            }
            // The button is built from the action, so enabling or disabling the action updates the
            // button too.
            JButton b = ordenes.add(botones[i]);
            b.setText(cortos[i]);
            b.setToolTipText((String) botones[i].getValue(Action.NAME));
        }
        JToolBar herramientas = new JToolBar();
        herramientas.setFloatable(false);
        // The group lets only one tool stay selected at a time.
        ButtonGroup grupo = new ButtonGroup();
        // Each tool is given as name, canvas mode and figure type. The type follows the addType
        // codes and is 0 for tools whose mode is not 1.
        Action[] tools = {
            new Herramienta("Normal", 0, 0),
            new Herramienta("Command", 1, 1),
            new Herramienta("While do", 1, 2),
            new Herramienta("Do while", 1, 3),
            new Herramienta("Decision", 1, 4),
            new Herramienta("Read", 1, 5),
            new Herramienta("Write", 1, 6),
            new Herramienta("Edit", 2, 0),
            new Herramienta("Delete", 4, 0),
            new Herramienta("Move", 5, 0) };
        for (int i = 0; i < tools.length; i++) {
            JToggleButton b = new JToggleButton(tools[i]);
            grupo.add(b);
            herramientas.add(b);
            if (i == 0)
                normal = b;
        }
        JPanel barras = new JPanel(new GridLayout(2, 1));
        barras.add(ordenes);
        barras.add(herramientas);
        getContentPane().add(barras, BorderLayout.NORTH);

        // El lienzo a la izquierda; a la derecha, la salida sobre la consola.
        output.setEditable(false);
        console.setEditable(false);
        console.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane salida = new JScrollPane(output);
        salida.setBorder(BorderFactory.createTitledBorder("Output"));
        JScrollPane consola = new JScrollPane(console);
        consola.setBorder(BorderFactory.createTitledBorder("Console"));
        JSplitPane panelEjecucion = new JSplitPane(JSplitPane.VERTICAL_SPLIT, salida, consola);
        // Extra height is shared evenly between output and console.
        panelEjecucion.setResizeWeight(0.5);
        JScrollPane scrollLienzo = new JScrollPane(lienzo);
        scrollLienzo.getViewport().setBackground(Color.white);
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollLienzo, panelEjecucion);
        // guardarVentana writes this position back to the preferences.
        split.setDividerLocation(np.getMainDividerLocation());
        getContentPane().add(split, BorderLayout.CENTER);

        DimensionNS size = np.getGUISize();
        setSize((int) size.getWidth(), (int) size.getHeight());
        Point2D position = np.getGUIPosition();
        setLocation((int) position.getX(), (int) position.getY());
        // Starts in the stopped state: editing and run actions on, Stop and Next step off, Normal
        // selected. For this to work, the normal field must already be set by the tools loop
        // above.
        setExecMode(InterpreterMaster.STOP);
    }

    public Lienzo getLienzo() {
        return lienzo;
    }

    public void addNSGUIListener(NSGUIListener l) {
        listeners.add(l);
    }

    protected void fireNSGUIEvent(NSGUIEvent e) {
        // Iterates over a copy, so a listener that registers another listener during dispatch does
        // not disturb the loop.
        for (Iterator it = new Vector(listeners).iterator(); it.hasNext();)
            ((NSGUIListener) it.next()).nsguiEventFired(e);
    }

    public int getAddType() {
        return addType;
    }

    /**
     * Marca el titulo con un asterisco mientras hay cambios sin guardar.
     */
    public void setChanged(boolean changed) {
        // One leading asterisk is stripped before deciding, so repeated calls never stack marks.
        // For example, "*calc" with true stays "*calc", and with false becomes "calc".
        String titulo = getTitle().startsWith("*") ? getTitle().substring(1) : getTitle();
        setTitle(changed ? "*" + titulo : titulo);
    }

    public void showWarningMessage(String message) {
        JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Detenido (InterpreterMaster.STOP): se puede editar y ejecutar. Ejecutando: solo Stop, y
     * Next step en el modo paso a paso.
     */
    public void setExecMode(int mode) {
        // Any mode other than STOP counts as running.
        boolean detenido = mode == InterpreterMaster.STOP;
        for (Iterator it = edicion.iterator(); it.hasNext();)
            ((Action) it.next()).setEnabled(detenido);
        for (Iterator it = ejecutar.iterator(); it.hasNext();)
            ((Action) it.next()).setEnabled(detenido);
        stop.setEnabled(!detenido);
        // Next step is on only in step-by-step mode; in fast or delay mode, Stop is the only run
        // control left on.
        nextStep.setEnabled(mode == InterpreterMaster.STEP_BY_STEP_MODE);
        if (detenido)
            normal.setSelected(true);
    }

    public void appendToOutput(String text) {
        output.append(text);
    }

    public void resetOutput() {
        output.setText("");
    }

    public void setConsoleText(String text) {
        console.setText(text);
    }

    private JFileChooser selector() {
        // Every chooser opens in the last directory stored in the preferences.
        return new JFileChooser(np.getLastDirectory());
    }

    private void abrir() {
        JFileChooser fc = selector();
        // Cancelling sends nothing. On approval, the File object itself goes in "file".
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            NSGUIEvent ev = new NSGUIEvent(this, NSGUIEvent.OPEN_FILE);
            ev.put("file", fc.getSelectedFile());
            fireNSGUIEvent(ev);
        }
    }

    private void guardar() {
        // With no current file, Save falls back to Save as so the user can pick a path.
        if (cerebro.getCurrentFile() != null)
            fireNSGUIEvent(new NSGUIEvent(this, NSGUIEvent.SAVE_FILE));
        else
            guardarComo();
    }

    private void guardarComo() {
        JFileChooser fc = selector();
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            NSGUIEvent ev = new NSGUIEvent(this, NSGUIEvent.SAVE_AS_FILE);
            // Save as sends the absolute path as text, not as a File.
            ev.put("absolute_path", fc.getSelectedFile().getAbsolutePath());
            fireNSGUIEvent(ev);
        }
    }

    /**
     * El controlador agrega la extension ".png" a la ruta elegida.
     */
    private void exportarImagen() {
        JFileChooser fc = selector();
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            String ruta = fc.getSelectedFile().getAbsolutePath();
            // Removes the extension in any letter case so it is not doubled. For example,
            // "diag.PNG" is sent as "diag", which the controller turns into "diag.png".
            if (ruta.toLowerCase().endsWith(".png"))
                ruta = ruta.substring(0, ruta.length() - 4);
            NSGUIEvent ev = new NSGUIEvent(this, NSGUIEvent.EXPORT_IMAGE);
            ev.put("absolute_path", ruta);
            fireNSGUIEvent(ev);
        }
    }

    /**
     * Guarda el tamano, la posicion y el divisor de la ventana, y pide salir.
     */
    private void salir() {
        // The geometry is saved before EXIT fires, since a listener may end the program.
        guardarVentana();
        fireNSGUIEvent(new NSGUIEvent(this, NSGUIEvent.EXIT));
    }

    /**
     * Guarda el tamano, la posicion y el divisor de la ventana.
     */
    private void guardarVentana() {
        // Stored as DimensionNS and Point2D.Double, the same types the constructor reads back.
        np.setGUISize(new DimensionNS(getWidth(), getHeight()));
        np.setGUIPosition(new Point2D.Double(getX(), getY()));
        np.setMainDividerLocation(split.getDividerLocation());
    }
}
