/*
 * Data-reading operation with a static, non-final expressionSeparator shared by every instance.
 */
package pucv.eii.nessi.structure;

public class ReadData extends Operation {
    public static String expressionSeparator = ", ";
}
