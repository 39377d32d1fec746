/*
 * While-do loop node; all behaviour comes from Operation.
 */
package pucv.eii.nessi.structure;

public class WhileDoIteration extends Operation
{
}
