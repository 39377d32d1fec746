/*
 * Checks the interpreter's expression layer through a VectorJepParser that is built fresh for each
 * test, after TestUser resets the preferences. It covers rounding and truncation, one-based
 * element assignment into vectors and matrices, and the StringUtils helpers that split read/write
 * arguments and recognise numbers. Expressions go through eval, which tags them with the
 * instruction id "id", so assertFails can check that an error names the instruction that raised
 * it. value reads a variable back from the parser's symbol table as text.
 */
package pucv.eii.nessi.controller.interpreter.jep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pucv.eii.nessi.TestUser;
import pucv.eii.nessi.controller.interpreter.exceptions.EvaluationException;
import pucv.eii.nessi.util.StringUtils;

/** The rules the interpreter rests on: the extra JEP functions and the read/write argument parsing. */
public class ExtraFunctionsTest {
    private VectorJepParser parser;

    @Before
    public void start() throws Exception {
        TestUser.defaultPreferences();
        parser = new VectorJepParser();
    }

    @After
    public void close() {
        TestUser.closeWindows();
    }

    private double eval(String expression) throws Exception {
        return parser.evaluate("id", expression);
    }

    private String value(String variable) {
        // String.valueOf gives the text "null" for an unset variable, so a comparison with a
        // vector's text fails on the assertion itself.
        return String.valueOf(parser.getSymbolTable().get(variable));
    }

    /** The expression must fail with an EvaluationException carrying the instruction id. */
    private void assertFails(String expression) throws Exception {
        try {
            eval(expression);
            // fail throws an AssertionError, which is not an EvaluationException, so an expression
            // that evaluates without error escapes the catch and fails the test.
            fail(expression + " should fail");
        } catch (EvaluationException e) {
            assertEquals("id", e.getInstructionId());
        }
    }

    @Test
    public void roundTakesHalvesAwayFromZeroAndTruncCutsTowardZero() throws Exception {
        // round(-2.5) giving -3 shows that halves go away from zero, unlike Math.round, which
        // gives -2. trunc(-3.7) giving -3, not -4, shows it cuts rather than floors.
        assertEquals(3, eval("round(2.5)"), 0);
        assertEquals(-3, eval("round(-2.5)"), 0);
        assertEquals(-2, eval("round(-2.4)"), 0);
        assertEquals(3, eval("trunc(3.7)"), 0);
        assertEquals(-3, eval("trunc(-3.7)"), 0);
        assertFails("round(\"a\")");
        assertFails("trunc(\"a\")");
    }

    @Test
    public void vassignSetsAOneBasedElementOfAVectorOrMatrix() throws Exception {
        eval("v=[1,2,3]");
        // vassign returns 1 and changes v in place; index 1 is the first element, so 9 replaces
        // the 1.
        assertEquals(1, eval("vassign(v,1,9)"), 0);
        assertEquals("[9.0,2.0,3.0]", value("v"));
        eval("m=[[1,2],[3,4]]");
        // A matrix index is [row, column], so [2,1] is the first cell of the second row, which
        // held 3 before.
        eval("vassign(m,[2,1],7)");
        assertEquals("[[1.0,2.0],[7.0,4.0]]", value("m"));
        // A scalar target, a matrix index into a vector and a scalar index into a matrix are errors
        assertFails("vassign(5,1,2)");
        assertFails("vassign(v,[1,1],2)");
        assertFails("vassign(m,1,2)");
    }

    @Test
    public void readAndWriteArgumentsAndNumbers() {
        assertArrayEquals(new String[] { "x" }, StringUtils.separateArgs("x"));
        assertArrayEquals(new String[] { "x", "Give x" }, StringUtils.separateArgs("x, Give x"));
        // Three comma-separated parts give three arguments, so the split is not limited to a name
        // and a message.
        assertEquals(3, StringUtils.separateArgs("a, b, c").length);
        assertTrue(StringUtils.isValidNumber("3"));
        assertTrue(StringUtils.isValidNumber("-2.5"));
        assertFalse(StringUtils.isValidNumber("abc"));
        // An arithmetic expression made only of numbers is still not a number.
        assertFalse(StringUtils.isValidNumber("3+4"));
    }
}
