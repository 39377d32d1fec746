/*
 * Command node; all state and behaviour come from Operation.
 */
package pucv.eii.nessi.structure;

public class Command extends Operation
{}
