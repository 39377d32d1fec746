/*
 * Do-while loop node; all behaviour comes from Operation.
 */
package pucv.eii.nessi.structure;

public class DoWhileIteration extends Operation
{
}
