/*
 * True branch of a Decision; all behaviour comes from Operation.
 */
package pucv.eii.nessi.structure;

public class DecisionTrue extends Operation
{}
