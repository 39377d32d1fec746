/*
 * Drives the main window through its buttons and menu items the way a user would. It covers the
 * file commands, image export, clipboard copy, printing, preferences, the About dialog, and which
 * commands each execution mode enables. Commands are pressed from a separate thread that calls
 * invokeAndWait, which leaves the test thread free to answer any dialog the command opens through
 * TestUser.answer. press waits up to 20 seconds and rethrows a failure that the pressing thread
 * recorded in the shared failure field. Files go to a JUnit temporary folder, saved diagrams are
 * read back as the content.xml entry of a zip, and rendered images are checked by counting
 * non-white pixels.
 */
package pucv.eii.nessi.gui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pucv.eii.nessi.TestUser;
import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.controller.threads.InterpreterMaster;
import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;

/** The main window's commands and dialogs, used through its menus as a person would. */
public class NSGUIxTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Cerebro cerebro;
    /**
     * The pressing thread writes this field and the test thread reads it after join, hence
     * volatile. It is never cleared, so one failure is rethrown by every later press in the same
     * test.
     */
    private volatile Exception failure;

    @Before
    public void setUp() throws Exception {
        TestUser.defaultPreferences();
        cerebro = TestUser.startProgram();
    }

    @After
    public void tearDown() {
        TestUser.closeWindows();
    }

    @Test
    public void newGivesAnEmptyUntitledDiagramWithNothingToUndo() throws Exception {
        // The diagram is saved and then changed again, so New must drop both the file name and the
        // unsaved work; Undo afterwards must bring nothing back.
        addCommand("a = 1");
        choose("Save as...", "Save", "a.nsd");
        addCommand("b = 2");
        press("New");
        press("Undo");
        assertTrue(cerebro.getAlgoritmo().getOperaciones().isEmpty());
        assertTrue(lienzo().getFigures().isEmpty());
        // The title keeps neither the file name nor the leading "*" that marks changes.
        assertEquals(Cerebro.programName + " - " + Cerebro.noFile, cerebro.getGUI().getTitle());
    }

    @Test
    public void openShowsTheSavedDiagramAndWarnsAboutAnotherVersion() throws Exception {
        addCommand("a = 1");
        addCommand("b = 2");
        File saved = choose("Save as...", "Save", "saved.nsd");
        File old = new File(dir.getRoot(), "old.nsd");
        // old.nsd repeats saved.nsd's content with only the version attribute changed to 0.9, so
        // opening the two differs only in the version check.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(old))) {
            out.putNextEntry(new ZipEntry("content.xml"));
            String version = "version=\"" + Cerebro.fileVersion + "\"";
            out.write(content(saved).replace(version, "version=\"0.9\"").getBytes(UTF_8));
        }

        press("New");
        choose("Open...", "Open", "saved.nsd");
        // Each command added with where -1 goes to the start of the diagram, so the later b = 2
        // comes first.
        assertEquals(List.of("b = 2", "a = 1"), expressions());
        assertTrue(cerebro.getGUI().getTitle().endsWith("saved.nsd"));

        press("New");
        // Open is pressed from another thread here because it blocks first on the file chooser and
        // then on the warning, both answered below while it waits.
        Thread open = pressLater("Open...");
        TestUser.answer("Open", old.getPath()).join();
        // The version mismatch shows a Warning, yet the diagram still opens with its figures.
        assertEquals("Warning", TestUser.waitForDialog().getTitle());
        TestUser.answer("OK").join();
        open.join();
        assertEquals(List.of("b = 2", "a = 1"), expressions());
        assertTrue(cerebro.getGUI().getTitle().endsWith("old.nsd"));
    }

    @Test
    public void saveAsNamesTheFileAndSaveWritesBackToIt() throws Exception {
        addCommand("a = 1");
        // A path into a missing folder makes the write fail; the title keeps "*" and no file name,
        // so the diagram still counts as unsaved.
        choose("Save as...", "Save", "no such folder/saved.nsd"); // the write fails
        assertEquals("*" + Cerebro.programName + " - " + Cerebro.noFile, cerebro.getGUI().getTitle());
        File file = choose("Save as...", "Save", "saved.nsd");
        assertTrue(content(file).contains("a = 1"));
        assertEquals(Cerebro.programName + " - saved.nsd", cerebro.getGUI().getTitle());

        addCommand("b = 2");
        assertTrue(cerebro.getGUI().getTitle().startsWith("*"));
        // Once the diagram has a file, Save writes to it directly; if a chooser opened instead,
        // press would fail after its 20-second wait.
        press("Save"); // no file chooser this time
        assertTrue(content(file).contains("b = 2"));
        assertEquals(Cerebro.programName + " - saved.nsd", cerebro.getGUI().getTitle());
    }

    @Test
    public void saveOfAnUntitledDiagramAsksWhereAndCancelWritesNothing() throws Exception {
        addCommand("a = 1");
        // Save on an untitled diagram opens a chooser; cancelling it must leave the title marked
        // as changed.
        Thread answer = TestUser.answer("Cancel");
        press("Save");
        answer.join();
        assertEquals("*" + Cerebro.programName + " - " + Cerebro.noFile, cerebro.getGUI().getTitle());

        File file = choose("Save", "Save", "first.nsd");
        assertTrue(content(file).contains("a = 1"));
        assertTrue(cerebro.getGUI().getTitle().endsWith("first.nsd"));
    }

    @Test
    public void exportImageWritesAPngOfTheDiagram() throws Exception {
        addCommand("a = 1");
        // The name is given without an extension, and the export writes diagram.png.
        choose("Export image...", "Save", "diagram");
        BufferedImage png = ImageIO.read(new File(dir.getRoot(), "diagram.png"));
        // The image has exactly the canvas's preferred size, and the area from the first figure
        // down holds drawn pixels, so the figures were drawn and not only the comment field.
        assertEquals(lienzo().getPreferredSize(), new Dimension(png.getWidth(), png.getHeight()));
        assertTrue(dark(png, 0, figureTop(), png.getWidth(), png.getHeight()) > 0);
    }

    @Test
    public void exportKeepsATypedPngExtension() throws Exception {
        choose("Export image...", "Save", "typed.png");
        assertTrue(new File(dir.getRoot(), "typed.png").isFile());
        // A name that already ends in .png gets no second extension.
        assertFalse(new File(dir.getRoot(), "typed.png.png").exists());
    }

    @Test
    public void copyToClipboardPutsAnImageOfTheDiagram() throws Exception {
        addCommand("a = 1");
        press("Copy to clipboard");
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        assertTrue(t.isDataFlavorSupported(DataFlavor.imageFlavor));
        Image image = (Image) t.getTransferData(DataFlavor.imageFlavor);
        // The clipboard image is drawn into a BufferedImage so that its size and pixels can be
        // checked like the exported file.
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        assertEquals(lienzo().getPreferredSize(), new Dimension(copy.getWidth(), copy.getHeight()));
        assertTrue(dark(copy, 0, figureTop(), copy.getWidth(), copy.getHeight()) > 0);
    }

    @Test
    public void printedPageHoldsTheDiagram() throws Exception {
        addCommand("a = 1");
        PageFormat pf = new PageFormat();
        BufferedImage page = print(pf);
        int x = (int) pf.getImageableX(), y = (int) pf.getImageableY();
        // The search starts at the imageable area's corner, moved down by the first figure's top,
        // so it finds the figure inside the page margins.
        assertTrue(dark(page, x, y + figureTop(), x + (int) pf.getImageableWidth(), y + (int) pf.getImageableHeight()) > 0);
        // The diagram fits on one page, so page index 1 does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, new NSDPrinter(cerebro).print(page.createGraphics(), pf, 1));
    }

    @Test
    public void printShrinksADiagramWiderThanThePage() throws Exception {
        // A command with 80 additions is wider than the default page's imageable width, as the
        // next assertion confirms.
        addCommand("x = " + "1 + ".repeat(80) + "1");
        PageFormat pf = new PageFormat();
        assertTrue(lienzo().getPreferredSize().width > pf.getImageableWidth());
        BufferedImage page = print(pf);
        int right = (int) Math.ceil(pf.getImageableX() + pf.getImageableWidth());
        assertTrue(dark(page, 0, 0, right, page.getHeight()) > 0);
        // Drawn pixels must stop at the imageable area's right edge, with one pixel of slack past
        // the rounded-up edge.
        assertEquals(0, dark(page, right + 1, 0, page.getWidth(), page.getHeight()));
    }

    @Test
    public void preferencesSavedReachTheRebuiltCanvas() throws Exception {
        addCommand("a = 1");
        NSGUIx before = cerebro.getGUI();
        // Every field showing 1.5 is set to 3.0. Saving rebuilds the window, so the GUI object
        // changes and the new canvas's figures use the height factor 3.0.
        preferences("1.5", "3.0", "Save");
        assertNotSame(before, cerebro.getGUI());
        assertEquals(3.0, ((Figure) lienzo().getFigures().get(0)).getFactorAlto(), 0);
    }

    @Test
    public void preferencesCancelledChangeNothing() throws Exception {
        addCommand("a = 1");
        Rectangle bounds = new Rectangle(30, 40, 700, 500);
        // The window is moved and resized first so that the test can check the bounds after the
        // preferences dialog closes.
        SwingUtilities.invokeAndWait(() -> cerebro.getGUI().setBounds(bounds));
        preferences("1.5", "3.0", "Cancel");
        assertEquals(1.5, new NessiPreferences().getHeightFactor(), 0);
        assertEquals(1.5, ((Figure) lienzo().getFigures().get(0)).getFactorAlto(), 0);
        assertEquals("the rebuilt window keeps its place", bounds, cerebro.getGUI().getBounds());
    }

    @Test
    public void preferencesResetGivesBackTheDefaults() throws Exception {
        // Non-default values for a number, a count, a flag and a color let the reset be checked
        // for each kind of setting.
        NessiPreferences np = new NessiPreferences();
        np.setWidthFactor(2);
        np.setMaxInstructions(5);
        np.setShowErrorDialogs(false);
        np.setAddBorderColor(Color.pink);
        SwingUtilities.invokeAndWait(() -> cerebro.getGUI().setBounds(30, 40, 700, 500));
        // from is null and no field's text equals null, so no field changes before Reset to
        // default is pressed.
        preferences(null, null, "Reset to default");
        // The reset also gives back the default window width, replacing the 700 set above.
        assertEquals(NessiPreferences.GUI_SIZE_DEFAULT.getWidth(), cerebro.getGUI().getWidth(), 0);
        assertEquals(NessiPreferences.WIDTH_FACTOR_DEFAULT, np.getWidthFactor(), 0);
        assertEquals(NessiPreferences.HEIGHT_FACTOR_DEFAULT, np.getHeightFactor(), 0);
        assertEquals(NessiPreferences.MAX_INSTRUCTIONS_DEFAULT, np.getMaxInstructions());
        assertEquals(NessiPreferences.SHOW_ERROR_DIALOGS_DEFAULT, np.getShowErrorDialogs());
        assertEquals(NessiPreferences.ADD_BORDER_COLOR_DEFAULT, np.getAddBorderColor());
    }

    @Test
    public void aboutShowsNameAndVersionAndCloses() throws Exception {
        Thread about = pressLater("About");
        JDialog dialog = TestUser.waitForDialog();
        List<String> texts = new ArrayList<>();
        for (Component c : TestUser.components(dialog, JLabel.class))
            texts.add(((JLabel) c).getText());
        assertTrue(texts.contains(Cerebro.programName));
        // The version may sit inside a longer label, so it is searched in all label texts joined
        // together.
        assertTrue(texts.toString().contains(Cerebro.programVersion));
        TestUser.answer("Close").join();
        // Once Close is pressed, the About thread must end within 10 seconds with its dialog no
        // longer showing.
        about.join(10000);
        assertFalse(about.isAlive() || dialog.isShowing());
    }

    @Test
    public void execModeEnablesOnlyTheFittingCommands() throws Exception {
        // Choosing the Command tool first lets the last assertion show that the modes leave the
        // Normal tool selected instead.
        press("Command");
        checkExecMode(InterpreterMaster.FAST_MODE, false, true, false);
        // Both running modes turn on Stop and turn off every editing and run command; only
        // step-by-step also turns on Next step.
        checkExecMode(InterpreterMaster.STEP_BY_STEP_MODE, false, true, true);
        // STOP brings back every idle-only command and turns Stop and Next step off.
        checkExecMode(InterpreterMaster.STOP, true, false, false);
        assertTrue(TestUser.button(cerebro.getGUI(), "Normal").isSelected());
    }

    private void checkExecMode(int mode, boolean idle, boolean stop, boolean next) throws Exception {
        // The mode change touches Swing components, so it runs on the event thread, and the checks
        // follow once it is done.
        SwingUtilities.invokeAndWait(() -> cerebro.getGUI().setExecMode(mode));
        String[] idleOnly = { "New", "Open...", "Undo", "Preferences...", "Command", "Delete",
                              "Run fast", "Run with delay", "Run step by step" };
        for (String label : idleOnly)
            assertEquals(label, idle, TestUser.button(cerebro.getGUI(), label).isEnabled());
        assertEquals(stop, TestUser.button(cerebro.getGUI(), "Stop").isEnabled());
        assertEquals(next, TestUser.button(cerebro.getGUI(), "Next step").isEnabled());
    }

    /** Presses the window's button or menu item on the event thread; the thread ends with its command. */
    private Thread pressLater(String label) {
        // The thread stores an exception in failure instead of throwing it, because an exception
        // thrown in a plain thread would not reach JUnit.
        Thread t = new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> TestUser.press(cerebro.getGUI(), label));
            } catch (Exception e) {
                failure = e;
            }
        });
        t.start();
        return t;
    }

    /** Presses and waits for the command; an unanswered dialog makes it fail. */
    private void press(String label) throws Exception {
        Thread t = pressLater(label);
        t.join(20000);
        // A command still running after 20 seconds is reported as a failure instead of leaving the
        // test hanging.
        assertFalse(label + " did not finish", t.isAlive());
        if (failure != null)
            throw failure;
    }

    /** Runs a command that opens a file chooser and answers it with a file in the temporary folder. */
    private File choose(String command, String button, String name) throws Exception {
        File file = new File(dir.getRoot(), name);
        // The answering thread starts before the command so that it is waiting when the chooser
        // opens; it enters the full path in the chooser.
        Thread answer = TestUser.answer(button, file.getPath());
        press(command);
        answer.join();
        return file;
    }

    /** Opens the Preferences dialog, replaces the field showing from (if any) and presses button. */
    private void preferences(String from, String to, String button) throws Exception {
        Thread click = pressLater("Preferences...");
        JDialog dialog = TestUser.waitForDialog();
        // The fields are changed and the button is pressed on the event thread, where Swing
        // components are meant to be touched.
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : TestUser.components(dialog, JTextField.class))
                if (((JTextField) c).getText().equals(from))
                    ((JTextField) c).setText(to);
            TestUser.press(dialog, button);
        });
        // Joining the pressing thread waits until the Preferences command and the button's effect
        // have finished.
        click.join();
    }

    /** Adds a command as a click on the empty canvas does with the Command tool. */
    private void addCommand(String expression) throws Exception {
        press("Command");
        Thread answer = TestUser.answer("OK", expression);
        SwingUtilities.invokeAndWait(() -> {
            // An ADD event with where -1 is what a click on empty canvas produces, and it puts the
            // new figure at the start of the diagram.
            LienzoEvent le = new LienzoEvent(lienzo(), LienzoEvent.ADD);
            le.put("where", -1);
            lienzo().processLienzoEvent(le);
        });
        // The dialog asking for the expression is answered by the thread started before the event.
        answer.join();
    }

    private Lienzo lienzo() {
        return cerebro.getGUI().getLienzo();
    }

    private List<String> expressions() {
        List<String> list = new ArrayList<>();
        for (Object f : lienzo().getFigures())
            list.add(((Figure) f).getExpresion());
        return list;
    }

    /** Where the first figure starts on the canvas, below the comment field. */
    private int figureTop() {
        // getPreferredSize is called for its side effect of placing the figures before
        // dondeDibujar is read.
        lienzo().getPreferredSize(); // lays the figures out
        return (int) ((Figure) lienzo().getFigures().get(0)).dondeDibujar().getY();
    }

    /** Prints page 0 from this thread, as the print thread does. */
    private BufferedImage print(PageFormat pf) throws Exception {
        BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        assertEquals(Printable.PAGE_EXISTS, new NSDPrinter(cerebro).print(g, pf, 0));
        return page;
    }

    /** How many pixels of the rectangle are not white. */
    private static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
        int n = 0;
        // The loop limits are clipped to the image, so callers may pass a rectangle that runs past
        // its edges, and an empty range counts zero. The alpha byte is masked off, so only the RGB
        // value decides whether a pixel is white.
        for (int x = x0; x < Math.min(x1, image.getWidth()); x++)
            for (int y = y0; y < Math.min(y1, image.getHeight()); y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
                    n++;
        return n;
    }

    private static String content(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            // Only the zip's content.xml entry is read, which is where the diagram's text is
            // stored.
            return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), UTF_8);
        }
    }
}
