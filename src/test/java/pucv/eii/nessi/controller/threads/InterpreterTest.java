/*
 * Runs small algorithms through the whole program. Each test builds operations with TestUser.op,
 * puts them in a fresh Algorithm on the canvas and presses one of the Run items. It then waits
 * until no InterpreterMaster or InterpreterSlave thread is alive before reading the Output pane.
 * Dialogs that a run opens (read prompts, error and Stopped notices) are answered by threads from
 * TestUser.answer, started before the run and joined after it. Step-by-step runs are followed
 * through the Console text and the master thread's stack, and NessiPreferences settings change the
 * loop meaning, the delay and the instruction limit between runs.
 */
package pucv.eii.nessi.controller.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pucv.eii.nessi.TestUser.op;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pucv.eii.nessi.TestUser;
import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

public class InterpreterTest {
    private Cerebro cerebro;

    @Before
    public void start() throws Exception {
        TestUser.defaultPreferences();
        cerebro = TestUser.startProgram();
    }

    @After
    public void close() {
        TestUser.closeWindows();
    }

    /** A decision with one operation in each branch. */
    private static Decision decision(String condition, Operation whenTrue, Operation whenFalse) {
        Decision d = (Decision) op(new Decision(), condition);
        // Each branch gets exactly one operation, enough to see from the output which branch ran.
        d.getDecisionVerdadera().agregarOperacion(whenTrue);
        d.getDecisionFalsa().agregarOperacion(whenFalse);
        return d;
    }

    /** Puts the algorithm on the canvas and presses the Run item named mode. */
    private void start(String mode, Operation... ops) {
        Algorithm alg = new Algorithm();
        for (Operation o : ops)
            alg.agregarOperacion(o);
        cerebro.setAlgoritmo(alg);
        TestUser.press(cerebro.getGUI(), mode);
    }

    /** The interpreter threads still alive. */
    private static List<Thread> interpreterThreads() {
        List<Thread> found = new ArrayList<Thread>();
        // getAllStackTraces gives the live threads at one instant; the instanceof tests keep only
        // the two interpreter thread classes, so the event thread and others never count.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && (t instanceof InterpreterMaster || t instanceof InterpreterSlave))
                found.add(t);
        return found;
    }

    /** Waits until both interpreter threads have ended and returns the Output text. */
    private String end() throws Exception {
        // The run counts as over only once no interpreter thread is alive, so Output is read after
        // both have ended, whether the run finished or was stopped.
        TestUser.waitUntil("the run ends, leaving no thread behind", () -> interpreterThreads().isEmpty());
        return TestUser.text(cerebro.getGUI(), "Output");
    }

    private String run(String mode, Operation... ops) throws Exception {
        start(mode, ops);
        return end();
    }

    private String console() {
        return TestUser.text(cerebro.getGUI(), "Console");
    }

    /** True while the master waits for "Next step", not for the interpreter. */
    private static boolean waitingForNextStep() {
        // The master's stack is scanned from its top. Frames in java.lang.Object, where the wait
        // call sits, are skipped, and the first other frame decides: true if it belongs to
        // InterpreterMaster itself, false if the master is inside some other class's code.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            if (e.getKey() instanceof InterpreterMaster)
                for (StackTraceElement s : e.getValue())
                    if (!s.getClassName().equals("java.lang.Object"))
                        return s.getClassName().equals(InterpreterMaster.class.getName());
        // With no master thread there is no step waiting.
        return false;
    }

    /** Waits for step number n of a step-by-step run, with the given variable line shown. */
    private void waitForStep(int n, String variable) throws Exception {
        // The console begins with the step number on its own line and lists variables as "name =
        // value" lines; all three conditions must hold at the same check.
        TestUser.waitUntil("step " + n, () -> console().startsWith(n + "\n") && console().contains(variable + "\n")
                && waitingForNextStep());
    }

    @Test
    public void fastRunWritesTheResultOfTheLoop() throws Exception {
        Operation set = op(new Command(), "x=2"), add = op(new Command(), "x=x+1");
        Operation loop = op(new WhileDoIteration(), "x<5", add), write = op(new WriteData(), "x");
        // x starts at 2 and the loop adds one while x<5, going 3, 4, 5; then the condition fails
        // and 5.0 is written.
        String out = run("Run fast", set, loop, write);
        assertEquals("Starting interpretation\n5.0\nEnded without errors\n", out);
    }

    @Test
    public void readAndWriteShowTheirMessages() throws Exception {
        // The answering thread starts before the run so that it is waiting when the read dialog
        // opens; OK with 4 sets n.
        Thread user = TestUser.answer("OK", "4");
        String out = run("Run fast", op(new ReadData(), "n, Give n"), op(new Command(), "m=n*2"),
                op(new WriteData(), "m, Double is"));
        user.join();
        // The read echoes its message with the value given, and the write prints its message
        // before the value: n=4 gives m=8.0.
        assertEquals("Starting interpretation\nGive n 4\nDouble is 8.0\nEnded without errors\n", out);
    }

    @Test
    public void cancelingAReadEndsTheRun() throws Exception {
        Thread user = TestUser.answer("Cancel");
        start("Run fast", op(new ReadData(), "n, Give n"), op(new WriteData(), "n"));
        user.join();
        // A second dialog, the Stopped notice, follows the canceled read; it is answered before
        // end() waits for the threads.
        TestUser.answer("OK").join(); // the "Stopped" information dialog
        String out = end();
        // Only containment is checked for the cancel message; the final two lines must close the
        // output.
        assertTrue(out, out.contains("ERROR: n read canceled\n"));
        assertTrue(out, out.endsWith("ERROR: Interpreter stopped\nInterpretation stopped\n"));
    }

    @Test
    public void decisionTakesTheBranchOfItsCondition() throws Exception {
        for (String x : new String[] { "1", "-1" }) {
            String out = run("Run fast", op(new Command(), "x=" + x),
                    decision("x>0", op(new WriteData(), "x, positive"), op(new WriteData(), "x, not positive")));
            // x=1 passes x>0 and takes the true branch; x=-1 takes the false one, and each write
            // puts its message before the value.
            String line = x.equals("1") ? "positive 1.0" : "not positive -1.0";
            assertEquals("Starting interpretation\n" + line + "\nEnded without errors\n", out);
        }
    }

    @Test
    public void doWhileRepeatsWhileTrueAndRepeatUntilUntilTrue() throws Exception {
        // Each loop runs once in one mode and three times in the other
        Operation[] ops = { op(new Command(), "x=0"), op(new Command(), "y=0"),
                op(new DoWhileIteration(), "x<3", op(new Command(), "x=x+1")),
                op(new DoWhileIteration(), "y>=3", op(new Command(), "y=y+1")),
                op(new WriteData(), "x"), op(new WriteData(), "y") };
        // As do-while, x's body repeats while x<3 holds (three passes, x=3), and y's body runs
        // once because y>=3 is false after y=1. As repeat-until, the same conditions end the loop
        // when true: x<3 is already true after x=1, and y>=3 becomes true after three passes.
        assertEquals("Starting interpretation\n3.0\n1.0\nEnded without errors\n", run("Run fast", ops));
        // The preference is changed between the two runs, and the same operations are run again
        // unchanged.
        new NessiPreferences().setDoWhileOrRepeatUntil(false);
        assertEquals("Starting interpretation\n1.0\n3.0\nEnded without errors\n", run("Run fast", ops));
    }

    @Test
    public void delayRunPausesAndShowsEachStepInTheConsole() throws Exception {
        new NessiPreferences().setInterpreterDelay(100);
        long begin = System.currentTimeMillis();
        String out = run("Run with delay", op(new Command(), "x=2"), op(new Command(), "x=x+1"));
        // Two instructions with 100 ms each give at least 200 ms; only a lower bound is checked,
        // since the run may take longer.
        assertTrue("two pauses", System.currentTimeMillis() - begin >= 200);
        assertEquals("Starting interpretation\nEnded without errors\n", out);
        // The console shows a step count of 2 and the last value of x, 2+1.
        assertTrue(console(), console().startsWith("2\n") && console().contains("\nx = 3.0\n"));
    }

    @Test
    public void stepByStepRunAdvancesOnNextStepUntilStopped() throws Exception {
        start("Run step by step", op(new Command(), "x=2"), op(new Command(), "x=x+1"), op(new Command(), "x=x*10"));
        // After the first command the console shows step 1 with x = 2.0; Next step runs the
        // second, giving x = 3.0.
        waitForStep(1, "x = 2.0");
        TestUser.press(cerebro.getGUI(), "Next step");
        waitForStep(2, "x = 3.0");
        // The third command never runs: Stop ends the run and opens the Stopped notice answered
        // here.
        Thread user = TestUser.answer("OK"); // the "Stopped" information dialog
        TestUser.press(cerebro.getGUI(), "Stop");
        user.join();
        assertEquals("Starting interpretation\nERROR: Interpreter stopped\nInterpretation stopped\n", end());
    }

    @Test
    public void eachFailureEndsTheRunWithItsMessageBackInEditMode() throws Exception {
        // A limit of 50 makes the endless loop in the last case stop after a few passes.
        new NessiPreferences().setMaxInstructions(50);
        // The failures in order are a parse error, a condition that is a plain number, a write of
        // a variable never set, and a while whose condition 1 never becomes false.
        Operation[][] failures = { { op(new Command(), "x=*2") },
                { decision("3", op(new Command(), "x=1"), op(new Command(), "x=0")) },
                { op(new WriteData(), "y") },
                { op(new Command(), "x=0"), op(new WhileDoIteration(), "1", op(new Command(), "x=x+1")) } };
        String[] messages = { "Encountered \"*\" at line 1, column 3.", "Invalid condition: 3",
                "Could not evaluate y: variable not set", "The limit of 50 instructions was reached" };
        for (int i = 0; i < failures.length; i++) {
            // The error dialog
            Thread user = TestUser.answer("OK");
            String out = run("Run fast", failures[i]);
            user.join();
            assertTrue(out, out.startsWith("Starting interpretation\nERROR: Interpreter stopped\n" + messages[i]));
            // Mode 0 on the canvas, Run fast enabled and Stop disabled show that the window is
            // back in edit mode after each failure.
            assertEquals(0, cerebro.getGUI().getLienzo().getMode());
            assertTrue(TestUser.button(cerebro.getGUI(), "Run fast").isEnabled());
            assertFalse(TestUser.button(cerebro.getGUI(), "Stop").isEnabled());
        }
    }
}
