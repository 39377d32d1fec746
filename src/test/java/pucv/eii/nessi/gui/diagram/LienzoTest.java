/*
 * Exercises the diagram canvas the way a user works it. Trees written in the class comment's
 * notation are parsed into an Algorithm and loaded, tools are chosen with the window's buttons,
 * mouse releases are dispatched at computed points of painted figures, and TestUser threads answer
 * the dialogs that open. After each action, tree() prints the algorithm back in the same notation
 * while checking that every operation and both branches of each decision have a figure with the
 * matching expression, so one string comparison covers both the model and the canvas. Later tests
 * check layout rules directly on painted figures: hit testing, the parts of a decision header,
 * fitting of the condition text, loop stretching and the painted area. Everything that touches
 * Swing runs on the event thread through edt.
 */
package pucv.eii.nessi.gui.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pucv.eii.nessi.TestUser;
import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * The diagram canvas as the user works it: tools chosen with the window's buttons, clicks on the
 * drawn figures, dialogs answered. Trees are written as "a; while w {b}; do d {}; if x {t | f};
 * read k, Give k; write k" (a plain text is a command; an if lists its true branch first).
 */
public class LienzoTest {
    private Cerebro cerebro;
    private Lienzo lienzo;

    @Before
    public void start() throws Exception {
        TestUser.defaultPreferences();
        cerebro = TestUser.startProgram();
        lienzo = cerebro.getGUI().getLienzo();
    }

    @After
    public void close() {
        TestUser.closeWindows();
    }

    // ---- helpers ----

    interface Task {
        void run() throws Exception;
    }

    /** Runs on the event thread, as the window's own handlers run; a failure there fails the test. */
    private static void edt(final Task a) throws Exception {
        // A one-slot array carries a checked exception out of the lambda, which cannot throw one
        // itself.
        final Exception[] failure = new Exception[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    a.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            // The inner catch takes every Exception, so only an Error, such as a failed assertion,
            // can reach invokeAndWait's wrapper, and the cast holds.
            throw (Error) e.getCause(); // a failed assertion
        }
        // The stored exception is rethrown on the test thread so that it fails the test.
        if (failure[0] != null)
            throw failure[0];
    }

    /** Shows the tree as the window would after opening a file. */
    private void load(String tree) throws Exception {
        Algorithm alg = new Algorithm();
        parse(tree, alg.getOperaciones());
        edt(() -> cerebro.setAlgoritmo(alg));
    }

    private static List<String> split(String s, char sep) {
        List<String> parts = new ArrayList<String>();
        // depth counts open braces, so separators inside a loop body or a branch are not split on.
        // For example, "a; while w {b; c}; d" splits on ';' into "a", " while w {b; c}" and " d".
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == sep && depth == 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so an empty string gives one empty
        // part, which parse then skips.
        parts.add(s.substring(start));
        return parts;
    }

    private static void parse(String tree, List<Operation> into) {
        for (String item : split(tree, ';')) {
            item = item.trim();
            if (item.isEmpty())
                continue;
            // The body runs from the first '{' to the last '}', so nested braces stay in it for
            // the recursive parse.
            int b = item.indexOf('{');
            String head = b < 0 ? item : item.substring(0, b).trim();
            String body = b < 0 ? "" : item.substring(b + 1, item.lastIndexOf('}'));
            String word = head.split(" ")[0];
            Operation op = word.equals("while") ? new WhileDoIteration() : word.equals("do") ? new DoWhileIteration()
                    : word.equals("if") ? new Decision() : word.equals("read") ? new ReadData()
                    : word.equals("write") ? new WriteData() : new Command();
            // A command keeps its whole head as the expression; other kinds drop their keyword, so
            // "read k, Give k" stores "k, Give k".
            op.setExpresion(op instanceof Command ? head : head.substring(word.length()).trim());
            if (op instanceof Decision) {
                // Every if in a tree string needs a top-level '|' to give two branches; "{ | }"
                // gives two empty ones.
                List<String> branches = split(body, '|');
                parse(branches.get(0), ((Decision) op).getDecisionVerdadera().getOperaciones());
                parse(branches.get(1), ((Decision) op).getDecisionFalsa().getOperaciones());
            } else
                parse(body, op.getOperaciones());
            into.add(op);
        }
    }

    /** The algorithm's tree; every operation, branches included, must have its figure on the canvas. */
    private String tree() {
        return show(cerebro.getAlgoritmo().getOperaciones());
    }

    private String show(List<?> ops) {
        StringBuilder s = new StringBuilder();
        for (Object o : ops) {
            Operation op = (Operation) o;
            // Figures are looked up by the operation's id, and each one's expression must match
            // the model's.
            Figure f = Lienzo.findFigure(op.getId(), lienzo.getFigures());
            assertNotNull("figure of " + op.getExpresion(), f);
            assertEquals(op.getExpresion(), f.getExpresion());
            if (s.length() > 0)
                s.append("; ");
            if (op instanceof Decision) {
                Decision d = (Decision) op;
                // Each branch object needs a figure of its own, besides the decision's.
                assertNotNull(Lienzo.findFigure(d.getDecisionVerdadera().getId(), lienzo.getFigures()));
                assertNotNull(Lienzo.findFigure(d.getDecisionFalsa().getId(), lienzo.getFigures()));
                // An if prints its true branch, then " | ", then the false branch, which is the
                // notation parse reads, so a printed tree compares directly with a loaded string.
                s.append("if " + op.getExpresion() + " {" + show(d.getDecisionVerdadera().getOperaciones()) + " | "
                        + show(d.getDecisionFalsa().getOperaciones()) + "}");
                continue;
            }
            s.append(op instanceof WhileDoIteration ? "while " : op instanceof DoWhileIteration ? "do "
                    : op instanceof ReadData ? "read " : op instanceof WriteData ? "write " : "");
            s.append(op.getExpresion());
            // Only loops print a body in braces.
            if (op instanceof WhileDoIteration || op instanceof DoWhileIteration)
                s.append(" {" + show(op.getOperaciones()) + "}");
        }
        return s.toString();
    }

    /** The figure of the operation with that expression. */
    private Figure fig(String expression) {
        Figure f = find(expression, cerebro.getAlgoritmo().getOperaciones());
        assertNotNull("no figure " + expression, f);
        return f;
    }

    private Figure find(String expression, List<?> ops) {
        for (Object o : ops) {
            Operation op = (Operation) o;
            // The first operation whose expression matches is returned, and each operation's own
            // list is searched before its later siblings.
            Figure f = expression.equals(op.getExpresion()) ? Lienzo.findFigure(op.getId(), lienzo.getFigures())
                    : find(expression, op.getOperaciones());
            if (f != null)
                return f;
        }
        return null;
    }

    /**
     * Paints the diagram on white, which lays the figures out; extra widens the image. The comment
     * field is left out: it stretches to the window's width, not to the diagram's.
     */
    private BufferedImage paint(int extra) {
        // The preferred size is read before painting; extra adds white margin to the right and
        // below, so strokes beyond the preferred size can be seen.
        Dimension d = lienzo.getPreferredSize();
        BufferedImage image = new BufferedImage(d.width + extra, d.height + extra, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        // Calling paintComponent directly draws the figures but not child components such as the
        // comment field.
        lienzo.paintComponent(g);
        g.dispose();
        return image;
    }

    /**
     * The point at (fx, fy) of the figure's own band, as fractions of its width and band height
     * (anchoLibre, altoLibre): the whole box of a command, the top band of a while-do, the header
     * of a decision, the left column (and below) of a do-while.
     */
    private Point at(String expression, double fx, double fy) {
        paint(0);
        Figure f = fig(expression);
        // For example, MID, MID on a command placed at (10, 40) with anchoLibre 200 and altoLibre
        // 30 gives (110, 55).
        Point p = new Point((int) Math.round(f.dondeDibujar().getX() + fx * f.anchoLibre),
                (int) Math.round(f.dondeDibujar().getY() + fy * f.altoLibre));
        // The hit test must return this very figure, not an inner or outer one, or the click would
        // act on another figure.
        assertSame("the point is on " + expression, f, lienzo.getFigureAt(p));
        return p;
    }

    /** Empty space: the bottom right corner of the canvas, beside and below the diagram. */
    private Point empty() {
        Dimension d = lienzo.getPreferredSize();
        // Two pixels in from the bottom right corner stays on the canvas but off every figure, as
        // the null check confirms.
        Point p = new Point(d.width - 2, d.height - 2);
        assertNull(lienzo.getFigureAt(p));
        return p;
    }

    private void release(Point p) {
        // A single release of button 1 with a click count of one is dispatched; every click in
        // these tests is made with a release alone.
        lienzo.dispatchEvent(new MouseEvent(lienzo, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    /** Clicks the figure (null: empty space) at (fx, fy). */
    private void click(String expression, double fx, double fy) throws Exception {
        // The point is worked out, which paints to lay out the figures, and the event is
        // dispatched, all on the event thread.
        edt(() -> release(expression == null ? empty() : at(expression, fx, fy)));
    }

    /** Clicks and answers the dialog the click opens. */
    private void click(String expression, double fx, double fy, String button, String... texts) throws Exception {
        // The answering thread starts first because the click blocks on the dialog it opens until
        // someone answers it.
        Thread user = TestUser.answer(button, texts);
        click(expression, fx, fy);
        user.join();
    }

    /** Clicks, then reads the message of the dialog the click opens and answers it with OK. */
    private String clickReading(String expression, double fx, double fy) throws Exception {
        String[] message = new String[1];
        Thread user = new Thread(() -> {
            try {
                JDialog dialog = TestUser.waitForDialog();
                // Joining the message object with "" turns it into text, giving "null" if the pane
                // has no message.
                message[0] = "" + ((JOptionPane) TestUser.components(dialog, JOptionPane.class).get(0)).getMessage();
                TestUser.answer("OK").join();
            } catch (InterruptedException e) {
            }
        });
        user.start();
        click(expression, fx, fy);
        user.join();
        // The reading thread is joined before its result is read, so its write to message is
        // visible here.
        return message[0];
    }

    private void press(String label) throws Exception {
        edt(() -> TestUser.press(cerebro.getGUI().getContentPane(), label));
    }

    private boolean changed() {
        return cerebro.getGUI().getTitle().startsWith("*");
    }

    // Points on a figure: a command or loop band's middle, a decision header's three triangles and
    // a do-while's left column.
    private static final double MID = 0.5, LOW = 0.9, LEFT = 0.05, RIGHT = 0.95, COLUMN = 0.01;

    // ---- jobs ----

    @Test
    public void addsEachKindWhereTheClickPoints() throws Exception {
        // Each kind is added through a different target: empty space, a command, a while band, a
        // do-while column, and the two bottom triangles of a decision header.
        load("a; while w {}; do d {}; if x {t | f}");
        press("Command");
        click(null, 0, 0, "OK", "n");
        press("While do");
        click("a", MID, MID, "OK", "w2");
        press("Do while");
        click("w", MID, MID, "OK", "d2");
        press("Decision");
        click("d", COLUMN, MID, "OK", "y");
        press("Read");
        click("x", LEFT, LOW, "OK", "k", "Give k");
        press("Write");
        click("x", RIGHT, LOW, "OK", "k");
        press("Command");
        click("t", MID, MID, "OK", "t2"); // below a figure inside a branch
        // Empty space put n first. Clicking command a put w2 after it, the w band put d2 inside w,
        // and d's column put if y inside d. The bottom left and right triangles put read and write
        // at the start of the true and false branches, and t2 went right after t.
        String added = "n; a; while w2 {}; while w {do d2 {}}; do d {if y { | }}; if x {read k, Give k; t; t2 | write k; f}";
        assertEquals(added, tree());

        // Cancel, an empty expression, and a read with a message but no variable name each leave
        // the tree unchanged.
        click("a", MID, MID, "Cancel", "lost");
        click("a", MID, MID, "OK", "");
        press("Read");
        click("a", MID, MID, "OK", "", "only a message");
        assertEquals(added, tree());
    }

    @Test
    public void editsExpressionsAndLeavesUnchangedOnesAlone() throws Exception {
        load("a; read k, Give k");
        press("Edit");
        // Retyping the same text, an empty text, Cancel, and OK on untouched fields change
        // nothing, so no undo entry is made and the title gets no "*".
        click("a", MID, MID, "OK", "a");
        click("a", MID, MID, "OK", "");
        click("a", MID, MID, "Cancel", "z");
        click("k, Give k", MID, MID, "OK"); // both fields come filled: unchanged
        assertEquals("a; read k, Give k", tree());
        assertFalse("no undo entry", changed());

        click("a", MID, MID, "OK", "b");
        // A null text leaves the first field as filled in, so only the message changes and k stays
        // the name.
        click("k, Give k", MID, MID, "OK", null, "Say k"); // the name stays filled in
        click("k, Say k", MID, MID, "OK", "m"); // the message stays filled in
        assertEquals("b; read m, Say k", tree());
        assertTrue(changed());

        // A much longer expression widens the figure; the canvas's width may follow only after a
        // later layout, hence the wait.
        click("b", MID, MID, "OK", "b=1+2+3+4+5+6+7+8+9+10+11+12+13+14+15+16+17+18+19+20+21+22+23+24+25+26+27+28+29+30");
        TestUser.waitUntil("the canvas grows with the edited figure",
                () -> lienzo.getWidth() >= lienzo.getPreferredSize().width);
    }

    @Test
    public void deletesTopLevelAndBranchFigures() throws Exception {
        load("a; if x {t; u | f}; b");
        press("Delete");
        // Delete removes both a top-level operation and one inside a branch, leaving the rest of
        // that branch.
        click("a", MID, MID);
        click("u", MID, MID);
        assertEquals("if x {t | f}; b", tree());
    }

    @Test
    public void movesBelowIntoLoopIntoBranchAndToTheStart() throws Exception {
        load("a; b; while w {}; if x {t | f}; c");
        press("Move");
        // A move takes two clicks, the figure and then the target, and the target places it as
        // adding does. The figure goes after a command, inside a loop band, into a branch by a
        // bottom triangle of the header, or to the start on empty space.
        click("a", MID, MID);
        click("b", MID, MID);
        assertEquals("b; a; while w {}; if x {t | f}; c", tree());
        click("a", MID, MID);
        click("w", MID, MID);
        assertEquals("b; while w {a}; if x {t | f}; c", tree());
        click("c", MID, MID);
        click("x", LEFT, LOW);
        assertEquals("b; while w {a}; if x {c; t | f}", tree());
        click("t", MID, MID);
        click(null, 0, 0);
        assertEquals("t; b; while w {a}; if x {c | f}", tree());

        // A decision can not go inside its own branch.
        click("x", MID, 0.1);
        assertEquals("You can not move an operation inside itself", clickReading("c", MID, MID));
        assertEquals("t; b; while w {a}; if x {c | f}", tree());
        // Nor onto itself, picked before a comment change made the figures anew.
        click("b", MID, MID);
        // The comment field is the canvas's first text field. Posting an action on it makes the
        // figures anew between picking b and dropping it on b, so the check cannot rely on the
        // figure objects staying the same.
        JTextField comment = (JTextField) TestUser.components(lienzo, JTextField.class).get(0);
        edt(() -> {
            comment.setText("rebuilt");
            comment.postActionEvent();
        });
        assertEquals("You can not move an operation inside itself", clickReading("b", MID, MID));
        assertEquals("t; b; while w {a}; if x {c | f}", tree());
    }

    /** Undo after one action: the tree before it and, nothing else being left to undo, no "*". */
    private void undoTo(String before) throws Exception {
        assertTrue(changed());
        // The action must have changed the tree, or restoring the earlier text would prove
        // nothing.
        assertFalse(before.equals(tree()));
        press("Undo");
        assertEquals(before, tree());
        assertFalse(changed());
    }

    @Test
    public void undoGivesBackTheTreeBeforeEachAction() throws Exception {
        load("a; if x {t | f}");
        String before = tree();
        press("Command");
        click("t", MID, MID, "OK", "n");
        undoTo(before);
        press("Edit");
        click("a", MID, MID, "OK", "z");
        JTextField comment = (JTextField) TestUser.components(lienzo, JTextField.class).get(0);
        edt(() -> { // a comment change makes the figures anew
            comment.setText("rebuilt");
            comment.postActionEvent();
        });
        // One Undo brings back a, so the comment change made after the edit does not count as an
        // undo step of its own.
        undoTo(before);
        press("Delete");
        click("t", MID, MID);
        undoTo(before);
        press("Move");
        click("a", MID, MID);
        click("x", RIGHT, LOW);
        click("t", MID, MID);
        click("f", MID, MID); // two moves: undoing one leaves the other
        // One Undo reverts only the move of t, leaving a at the start of the false branch; undoTo
        // then reverts the move of a.
        press("Undo");
        assertEquals("if x {t | a; f}", tree());
        undoTo(before);
    }

    @Test
    public void editsTheComment() throws Exception {
        JTextField field = (JTextField) TestUser.components(lienzo, JTextField.class).get(0);
        int[] events = new int[1];
        // The listener counts canvas events, one for each comment that actually changed.
        lienzo.addLienzoListener(e -> events[0]++);
        edt(() -> {
            field.setText("Adds two numbers");
            field.postActionEvent();
        });
        assertEquals("Adds two numbers", cerebro.getAlgoritmo().getComment());
        edt(() -> {
            field.setText("Adds");
            // Losing focus commits the text as Enter does; the field's focus listeners are called
            // directly with a FOCUS_LOST event.
            for (FocusListener l : field.getFocusListeners()) // focus moves away
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        });
        assertEquals("Adds", cerebro.getAlgoritmo().getComment());
        // Two changes of the comment gave two events.
        assertEquals(2, events[0]);
        edt(() -> field.postActionEvent());
        assertEquals("unchanged text fires nothing", 2, events[0]);
    }

    // ---- rules ----

    @Test
    public void findsTheInnermostFigureAndFiguresById() throws Exception {
        load("if x {while w {c} | f}");
        edt(() -> {
            paint(0);
            Figure c = fig("c");
            // The middle of c also lies inside the while and the decision, and the hit test must
            // return the innermost figure, c.
            Point2D middle = new Point2D.Double(c.dondeDibujar().getX() + c.anchoLibre / 2,
                    c.dondeDibujar().getY() + c.altoLibre / 2);
            assertSame(c, lienzo.getFigureAt(middle));
            at("w", MID, MID); // checks getFigureAt: the loop's band is the loop
            // The header's lower middle belongs to the decision and not to either branch below it.
            at("x", MID, LOW);
            assertSame(c, Lienzo.findFigure(c.getId(), lienzo.getFigures()));
            // An unknown id gives null.
            assertNull(Lienzo.findFigure("unknown", lienzo.getFigures()));
        });
    }

    @Test
    public void decisionHeaderPartsGiveBelowTrueAndFalse() throws Exception {
        load("if x {a long command in the true branch | f}");
        edt(() -> {
            paint(0);
            FigDecision d = (FigDecision) fig("x");
            double x = d.dondeDibujar().getX(), y = d.dondeDibujar().getY(), h = d.altoLibre;
            // anchoVerdadero is the true side's width from the left edge, so the true middle is at
            // half of it, and the false middle is halfway between it and the full width. For
            // example, with x = 0, anchoVerdadero 120 and anchoLibre 200, the middles are 60 and
            // 160.
            double middleTrue = x + d.anchoVerdadero / 2, middleFalse = x + (d.anchoVerdadero + d.anchoLibre) / 2;
            // Low in the header, the true side gives 2 and the false side gives 3; high up, both
            // sides give 0, the code for adding below.
            assertEquals(2, d.getAddFigureInfo(new Point2D.Double(middleTrue, y + 0.9 * h)));
            assertEquals(3, d.getAddFigureInfo(new Point2D.Double(middleFalse, y + 0.9 * h)));
            assertEquals(0, d.getAddFigureInfo(new Point2D.Double(middleTrue, y + 0.1 * h)));
            assertEquals(0, d.getAddFigureInfo(new Point2D.Double(middleFalse, y + 0.1 * h)));
        });
    }

    @Test
    public void decisionConditionStaysInsideItsHeader() throws Exception {
        load("if a>1000000 && a<2000000 { | write a, The value of a now is, in the end, as it was computed}");
        edt(() -> {
            paint(0);
            FigDecision d = (FigDecision) fig("a>1000000 && a<2000000");
            // The apex sits anchoVerdadero from the left edge; at least half the condition's
            // minimum text width must lie on each side of it.
            assertTrue("left of the apex", d.anchoVerdadero >= d.anchoTextoMinimo / 2);
            assertTrue("right of the apex", d.anchoLibre - d.anchoVerdadero >= d.anchoTextoMinimo / 2);
        });
    }

    private double bottom(String expression) {
        // contorno is the figure's outline, and the maximum y of its bounds is where the figure
        // ends.
        return fig(expression).contorno.getBounds2D().getMaxY();
    }

    @Test
    public void loopsStretchedToALongerBranchReachItsEnd() throws Exception {
        load("if x {while w {c}; do d {e} | f; g; h; i; j; k; l; m}");
        edt(() -> {
            paint(0);
            // w's outline ends where d begins, and d's ends at m's bottom, the end of the longer
            // false branch; 0.5 allows for rounding.
            assertEquals(fig("d").dondeDibujar().getY(), bottom("w"), 0.5);
            assertEquals(bottom("m"), bottom("d"), 0.5);
        });
    }

    @Test
    public void paintsTheDiagramWithinItsPreferredSize() throws Exception {
        load("a; while w {if x {a long command in the true branch | f}}; do d {b}");
        edt(() -> {
            Dimension d = lienzo.getPreferredSize();
            // A 100-pixel white margin beyond the preferred size catches anything drawn outside
            // it.
            BufferedImage image = paint(100);
            boolean drawn = false;
            for (int x = 0; x < image.getWidth(); x++)
                for (int y = 0; y < image.getHeight(); y++)
                    if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                        assertTrue("drawn at " + x + "," + y, x < d.width && y < d.height);
                        drawn = true;
                    }
            // The image must not be all white, or the bound check above would pass without
            // checking anything.
            assertTrue(drawn);
        });
    }
}
