package pucv.eii.nessi.controller;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pucv.eii.nessi.controller.interpreter.Parser;
import pucv.eii.nessi.controller.serialization.NSDiagramScanner;
import pucv.eii.nessi.controller.serialization.XMLDiagramWriter;
import pucv.eii.nessi.controller.threads.InterpreterChannel;
import pucv.eii.nessi.controller.threads.InterpreterMaster;
import pucv.eii.nessi.controller.threads.InterpreterSlave;
import pucv.eii.nessi.gui.AboutDialog;
import pucv.eii.nessi.gui.NSDPrinter;
import pucv.eii.nessi.gui.PreferencesGUI;
import pucv.eii.nessi.gui.TransferableDiagram;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.events.NSGUIEvent;
import pucv.eii.nessi.gui.events.NSGUIListener;
import pucv.eii.nessi.structure.Algorithm;

/**
 * This class is responsible for listening the events launched by the
 * <code>NSGUI</code> (interaction between the user and the interface).  This
 * way the logic and the data structures (<code>Cerebro</code>) can respond to
 * this events.
 * 
 */
public class NSGUIEventController implements NSGUIListener {
    /** 
     * This is the main framework of this application. All data and logic are
     * attached to this.
     */
    private Cerebro cerebro;
    
    /** This is the parser of this application.*/
    private Parser parser;
    /**
     * These are set only by the play event; the stop and next-step events synchronize on iMaster
     * and wake threads waiting on its monitor.
     */
    private InterpreterMaster iMaster;
    private InterpreterSlave iSlave;
    
    /**
     * Creates a new NSGUIEventController, and subscribes this object to be
     * notified by events launched by the <code>NSGUI</code>.
     *
     * @param cerebro is the main framework of this application. All data and
     *        logic are attached to this.
     */
    public NSGUIEventController (Cerebro cerebro) {
        this.cerebro = cerebro;
        
        // Registers this listener on the GUI, so cerebro must already have its GUI built when this
        // constructor runs.
        this.cerebro.getGUI().addNSGUIListener(this);
    }
    
    /* El controlador solo debe guardar los gestores que necesite para saber
     * como ejecutar las instrucciones.  No debe guardar rutas de archivos,
     * guardarlas de la salida.
     */
    
    /**
     * Runs a NSGUIEvent, the logic may change depending of type, id, and
     * properties associated with the event launched by the <code>NSGUI</code>
     *
     * @param event launched by the <code>NSGUI</code>.
     */
    public void nsguiEventFired(NSGUIEvent event) {
        // An id with no case below, such as EXPORT_RESULTS or REDO, does nothing.
        switch (event.getId()) {
            case NSGUIEvent.OPEN_FILE:
                File diagramFile =
                    (File)event.getProperty("file");
    
                // A diagram file is a zip archive, and the diagram itself is read from its
                // content.xml entry. The archive is closed when reading ends, on failure too.
                try (ZipFile zipFile = new ZipFile(diagramFile)) {
                    BufferedInputStream contentStream =
                        new BufferedInputStream(
                            zipFile.getInputStream(
                                new ZipEntry("content.xml")
                        ));
                    DocumentBuilderFactory factory =
                        DocumentBuilderFactory.newInstance();
                    // Turns off external general and parameter entities so the parser does not
                    // resolve entity references that point outside content.xml.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // The features must be set on the factory before the builder is created,
                    // because the builder takes its configuration from the factory at that moment.
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc =
                        builder.parse(new InputSource(contentStream));
                    (new NSDiagramScanner(doc, cerebro)).visitDocument();
                    // The current file and the undo list change only once the diagram was read.
                    //Resetear la lista de acciones.
                    cerebro.resetUndoList();
                    cerebro.setCurrentFile(diagramFile);
                }catch(ZipException e) {
                    e.printStackTrace();
                }catch(IOException e){
                    e.printStackTrace();
                }catch(ParserConfigurationException e) {
                    e.printStackTrace();
                }catch(SAXException e) {
                    e.printStackTrace();
                }
                // Repaints even after a failure, showing whatever the scanner loaded into cerebro.
                cerebro.getGUI().getLienzo().repaint();
            break;
            
            case NSGUIEvent.SAVE_FILE:
                /* Ya se pidió donde guardar el archivo y esto está guardado
                 * en cerebro.getCurrentFile.
                 */
                save(event);
            break;
            
            case NSGUIEvent.SAVE_AS_FILE:
                /* Ya se pidió donde guardar el archivo y esto está en las
                 * propiedades del evento.
                 */
                saveAs(event);
            break;
            
            case NSGUIEvent.NEW_FILE:
                newFile(event);
            break;
            
            case NSGUIEvent.EXPORT_IMAGE:
                Lienzo lienzo = cerebro.getGUI().getLienzo();

                // The image matches the canvas's preferred size, not its on-screen size.
                BufferedImage image =
                    new BufferedImage(
                        (int)lienzo.getPreferredSize().getWidth(),
                        (int)lienzo.getPreferredSize().getHeight(),
                        BufferedImage.TYPE_INT_RGB
                    );

                Graphics2D g2 = image.createGraphics();
                // A new TYPE_INT_RGB image starts with every pixel black, so it is filled white
                // first to give unpainted areas a white background.
                g2.setColor(Color.white);
                g2.fillRect(
                    0,
                    0,
                    (int)lienzo.getPreferredSize().getWidth(),
                    (int)lienzo.getPreferredSize().getHeight()
                );
                lienzo.paint(g2);
                g2.dispose();
                
                // The format name and the file extension come from the same string, so a chosen
                // path of /home/u/diagram is written as /home/u/diagram.png.
                String imgFormat = "png";
                String imgPath = (String)event.getProperty("absolute_path");
                imgPath = imgPath + "." + imgFormat;
                
                try {
                    ImageIO.write(image, imgFormat, new File(imgPath));
                }catch (IOException e) {
                    e.printStackTrace();
                }

            break;
            
            case NSGUIEvent.PRINT:
                new NSDPrinter(cerebro).start();
            break;
            
            case NSGUIEvent.COPY_TO_CLIPBOARD:
                Lienzo clipLienzo = cerebro.getGUI().getLienzo();

                // This is the same rendering as the image export, but the result goes to the
                // system clipboard instead of a file.
                BufferedImage clipImage =
                    new BufferedImage(
                        (int)clipLienzo.getPreferredSize().getWidth(),
                        (int)clipLienzo.getPreferredSize().getHeight(),
                        BufferedImage.TYPE_INT_RGB
                    );

                Graphics2D clipG2 = clipImage.createGraphics();
                clipG2.setColor(Color.white);
                clipG2.fillRect(
                    0,
                    0,
                    (int)clipLienzo.getPreferredSize().getWidth(),
                    (int)clipLienzo.getPreferredSize().getHeight()
                );
                clipLienzo.paint(clipG2);
                clipG2.dispose();

                // A null owner means nothing is told when another program later replaces the
                // clipboard contents.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new TransferableDiagram(clipImage),
                    null
                );
            break;
            
            case NSGUIEvent.START:
                int mode  = ((Integer)(event.getProperty("mode"))).intValue();
                // Every run starts the slave with debug set to true.
                boolean debug = true;
                
                //Borrar la consola
                cerebro.getGUI().resetOutput();
                cerebro.getGUI().setConsoleText("");
                
                
                // Each run gets a new channel shared by the master and the slave, and the master
                // also takes the run mode from the event's mode property.
                InterpreterChannel canal = new InterpreterChannel();
                this.iMaster = new InterpreterMaster(canal, cerebro);
                iMaster.setMode(mode);
                
                iSlave = new InterpreterSlave(
                    cerebro.getAlgoritmo(),
                    canal,
                    debug
                );
                
                iMaster.start();
                iSlave.start();
            break;
            
            case NSGUIEvent.STOP:
                // The stop request is raised before notifyAll, so a thread woken from its wait
                // already sees it.
                iMaster.stopInterpreter();
                // notifyAll may only be called while holding iMaster's monitor; without this block
                // it throws IllegalMonitorStateException.
                synchronized(iMaster) {
                    iMaster.notifyAll();
                }
            break;
            
            case NSGUIEvent.NEXT_STEP:
                // Wakes whatever waits on iMaster's monitor so the run can advance.
                synchronized(iMaster) {
                    iMaster.notifyAll();
                }
            break;
            
            case NSGUIEvent.UNDO:
                cerebro.undoLastAction();
            break;
            
            case NSGUIEvent.HELP:
                /* -----CASTELLANO---- */
                String cshHelpIDEsp = "CastellanoMaster.hs";
                /* -----ENGLISH---- */
                String cshHelpIDEng = "EnglishMaster.hs";
                String cshHelpID;
                
                //Probar el idioma del sistema
                Locale loc = Locale.getDefault();
                // Only Spanish gets the Spanish help set; German, French and every other language
                // open the English one.
                if (loc.getLanguage().
                    equals(new Locale("es", "", "").getLanguage())) {
                    cshHelpID = cshHelpIDEsp;       
                } else if (loc.getLanguage().
                    equals(new Locale("de", "", "").getLanguage())) {
                    cshHelpID = cshHelpIDEng;       
                } else if (loc.getLanguage().
                    equals(new Locale("fr", "", "").getLanguage())) {
                    cshHelpID = cshHelpIDEng;       
                } else {
                    cshHelpID = cshHelpIDEng;
                }                        
        
                try {
                    //Agarramos el nombre del archivo de ayuda especificado
                    URL hsURL = HelpSet.findHelpSet(null, cshHelpID);
                    HelpSet hs = new HelpSet(null, hsURL);
                    HelpBroker hb = hs.createHelpBroker(); 
                    hb.setDisplayed(true);        
                    
                }catch(HelpSetException e){
                    System.err.println("HelpSet " + cshHelpID + " not found");
                    e.printStackTrace();
                }
            break;
            
            case NSGUIEvent.PREFERENCES:
                PreferencesGUI dialog = new PreferencesGUI(cerebro.getGUI(), true);
                dialog.setVisible(true);

                // Runs after the preferences dialog returns and rebuilds the GUI around the
                // current algorithm so changed settings are applied.
                cerebro.resetGUI(cerebro.getAlgoritmo());
            break;
            
            case NSGUIEvent.EXIT:
                // exit never returns, so the break below is never reached.
                System.exit(0);
            break;
            
            case NSGUIEvent.ABOUT:
                AboutDialog aboutDialog = new AboutDialog(cerebro.getGUI(), true);
                aboutDialog.setVisible(true);
            break;
        }
    }

    /**
     * Writes to cerebro's current file, which must not be null at this point because newFile sets
     * it to null. Write errors are only printed, and the undo list is cleared only after a write
     * that succeeded, so a failed save does not show the diagram as saved.
     */
    protected void save(NSGUIEvent event) {
        XMLDiagramWriter dWriter;

        dWriter = new XMLDiagramWriter(
            cerebro,
            cerebro.getCurrentFile().getAbsolutePath()
        );

        try{
            dWriter.save();
            cerebro.resetUndoList();
        }catch(FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The new algorithm is stored in cerebro before the canvas is pointed at it. The undo list is
     * then cleared so no action refers to the old diagram.
     */
    protected void newFile(NSGUIEvent event) {
        cerebro.setCurrentFile(null);
        cerebro.setAlgoritmo(new Algorithm());
        cerebro.getGUI().getLienzo().setAlgorithm(cerebro.getAlgoritmo());
        cerebro.setDiagramCreationDate(new Date());

        cerebro.resetUndoList();

        cerebro.getGUI().getLienzo().repaint();
    }
    
    /**
     * Writes to the path in the event's absolute_path property and then makes it the current file,
     * so later plain saves go there. The current file and the undo list are updated only when the
     * write succeeded.
     */
    protected void saveAs(NSGUIEvent event) {
        XMLDiagramWriter dWriter;

        String path = (String)event.getProperty("absolute_path");

        dWriter = new XMLDiagramWriter(cerebro, path);

        try{
            dWriter.save();
            cerebro.setCurrentFile(new File(path));
            cerebro.resetUndoList();
        }catch(FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e) {
            e.printStackTrace();
        }
    }
}
