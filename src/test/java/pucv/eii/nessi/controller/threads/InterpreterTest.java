package pucv.eii.nessi.controller.threads;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pucv.eii.nessi.TestUser;
import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Operation;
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

    private static Operation op(Operation o, String expression, Operation... body) {
        o.setExpresion(expression);
        for (Operation b : body)
            o.agregarOperacion(b);
        return o;
    }

    private String run(String mode, Operation... ops) throws Exception {
        Algorithm alg = new Algorithm();
        for (Operation o : ops)
            alg.agregarOperacion(o);
        cerebro.setAlgoritmo(alg);
        TestUser.press(cerebro.getGUI(), mode);
        TestUser.waitUntil("the run ends", () -> {
            String out = TestUser.text(cerebro.getGUI(), "Output");
            return out.contains("Ended without errors") || out.contains("ERROR");
        });
        return TestUser.text(cerebro.getGUI(), "Output");
    }

    @Test
    public void fastRunWritesTheLoopsResult() throws Exception {
        String out = run("Run fast", op(new Command(), "x=2"),
                op(new WhileDoIteration(), "x<5", op(new Command(), "x=x+1")),
                op(new WriteData(), "x"));
        assertEquals("Starting interpretation\n5.0\nEnded without errors\n", out);
    }
}
