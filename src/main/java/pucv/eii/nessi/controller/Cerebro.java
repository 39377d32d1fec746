package pucv.eii.nessi.controller;

import java.awt.EventQueue;
import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import pucv.eii.nessi.controller.interpreter.TablaDeRuteo;
import pucv.eii.nessi.gui.NSGUIx;
import pucv.eii.nessi.structure.Algorithm;

/**
 * <b>Controlador central.</b><br>
 * Controla la creación y destrucción de objetos, además de la ejecución
 * de la aplicación y sus respectivos cambios.
 */
public class Cerebro {

    /**
     * Nombre de la aplicación
     */
    public static String programName = "Nessi";
    public static String programVersion = "1.0.6.6.21";
    public static String fileVersion = "1.0.6.6.9";
    /**
     * Interfaz principal
     */
    private NSGUIx nsgui;
    /**
     * Controlador de eventos del lienzo
     */
    private LienzoEventController lec;
    /**
     * Controlador de eventos de las GUI
     */
    private NSGUIEventController nec;
    /**
     * Algoritmo del lienzo
     */
    private Algorithm alg = new Algorithm();
    /**
     * Archivo en el que se trabaja actualmente
     */
    private File file;
    /**
     * Fecha de creación del diagrama de flujo
     */
    private Date diagramCreationDate;
    /**
     * Nombre del programador
     */
    private String author;
    /**
     * Pila de acciones UNDO
     */
    private List undoList = new LinkedList();
    private TablaDeRuteo lastExeLog;
    /**
     * Texto que aparece cuando no se ha abierto ningún archivo
     */
    public static String noFile = "Untitled";

    /**
     * Inicializa el autor y la fecha de creación del diagrama
     */
    public Cerebro() {
        // The author defaults to the operating-system user name, which is null if the property is
        // not set.
        setAuthor(System.getProperty("user.name"));
        diagramCreationDate = new Date();
    }

    /**
     * Get the value of nsgui
     *
     * @return the value of nsgui
     */
    public NSGUIx getGUI() {
        return nsgui;
    }

    /**
     * Main del programa. Crea el controlador y levanta la GUI
     * @param args Argumentos de línea de comandos (no se usan)
     */
    public static void main(final String[] args) {
        // The controller is built on the calling thread, but the GUI is created on the Swing event
        // thread through invokeLater.
        final Cerebro controller = new Cerebro();
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                controller.resetGUI();
            }
        });
    }

    /**
     * Agrega un evento UNDO a la pila
     * @param ua Acción UNDO para restaurar el algoritmo
     */
    public void addUndoEvent(UndoAction ua) {
        // The newest action goes to index 0, so undoLastAction always takes the most recent one.
        // The GUI must already exist, or this call fails.
        undoList.add(0, ua);
        getGUI().setChanged(true); // archivo modificado
    }

    /**
     * Retrocede el último evento que haya afectado al algoritmo
     */
    public void undoLastAction() {
        // With an empty stack, undo does nothing.
        if (!undoList.isEmpty()) {
            ((UndoAction) undoList.remove(0)).restore(this);
            getGUI().getLienzo().repaint();
            // Once every recorded action has been undone, the file is marked as unchanged.
            if (undoList.isEmpty()) {
                getGUI().setChanged(false); // archivo sin cambios
            }
        }
    }

    /**
     * Reseteamos y/o vaciamos la pila de UNDO
     */
    public void resetUndoList() {
        // The list is replaced, not cleared, so any other reference to the old list keeps its
        // entries.
        undoList = new LinkedList();
        getGUI().setChanged(false); // archivo sin cambios
    }

    /**
     * Obtenemos la fecha de creación del diagrama de flujo
     * @return Fecha de creación del diagrama
     */
    public Date getDiagramCreationDate() {
        return diagramCreationDate;
    }

    /**
     * Modificamos la fecha de creación del diagrama de flujo
     * @param diagramCreationDate Nueva fecha de creación del diagrama
     */
    public void setDiagramCreationDate(Date diagramCreationDate) {
        this.diagramCreationDate = diagramCreationDate;
    }

    /**
     * Get the value of file
     *
     * @return the value of file
     */
    public File getCurrentFile() {
        return file;
    }

    /**
     * Establece el valor del archivo en el que se está trabajando
     *
     * @param file Nuevo valor del archivo en el que se escribe
     */
    public void setCurrentFile(File file) {
        this.file = file;
        String newTitle = programName + " - ";
        if (this.file != null) {
            nsgui.setTitle(newTitle + this.file.getName());
            File lastDir = this.file.getParentFile();
            if (lastDir != null) {
                new NessiPreferences().setLastDirectory(lastDir);
            }
        } else {
            nsgui.setTitle(newTitle + noFile);
        }
    }

    /**
     * Obtiene el valor del algoritmo del lienzo
     *
     * @return Valor del algoritmo del lienzo
     */
    public Algorithm getAlgoritmo() {
        return alg;
    }

    /**
     * Establece el valor del algoritmo del lienzo y lo agrega al lienzo
     *
     * @param alg Nuevo valor del algoritmo del lienzo
     */
    public void setAlgoritmo(Algorithm alg) {
        this.alg = alg;
        getGUI().getLienzo().setAlgorithm(this.alg);
    }

    /**
     * Obtenemos el autor del algoritmo
     *
     * @return Autor del algoritmo
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Establece el autor del algoritmo
     *
     * @param author Nuevo autor del algoritmo
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLastExecutionLog(TablaDeRuteo trdc) {
        this.lastExeLog = trdc;
    }

    public TablaDeRuteo getLastExecutionLog() {
        return lastExeLog;
    }

    /**
     * Se resetea todos los elementos de la GUI, asignándole un nuevo algoritmo
     * al lienzo
     *
     * @param newAlgorithm Nuevo algoritmo para reseteo
     */
    public void resetGUI(Algorithm newAlgorithm) {
        // The old window is disposed before the new one is built. The new window must be assigned
        // before the controllers, because LienzoEventController reads the lienzo from getGUI() in
        // its constructor.
        if (nsgui != null) {
            getGUI().dispose();
        }
        nsgui = new NSGUIx(this);
        lec = new LienzoEventController(this);
        nec = new NSGUIEventController(this);
        // A null argument keeps whatever algorithm the new lienzo starts with. The field alg is
        // not changed here in either case.
        if (newAlgorithm != null) {
            nsgui.getLienzo().setAlgorithm(newAlgorithm);
        }
        // The current file is set again only to refresh the title of the new window.
        setCurrentFile(file); // para establecer el título de la ventana
        getGUI().setVisible(true);
    }

    /**
     * Se resetea todos los elementos de la GUI
     */
    public void resetGUI() {
        resetGUI(null);
    }
}
