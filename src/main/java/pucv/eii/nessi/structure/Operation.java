/*
 * Base node of the algorithm tree. The constructor gives each operation an id from
 * java.rmi.server.UID, unique within the host. An operation also holds an expression string and a
 * list of child operations; one with no children counts as a leaf. acept hands the node to a
 * VisitorReflectivo.
 */
package pucv.eii.nessi.structure;

import java.rmi.server.UID;
import java.util.List;
import java.util.Vector;

import pucv.eii.nessi.util.Visitable;
import pucv.eii.nessi.util.VisitorReflectivo;

public abstract class Operation implements Visitable {
	protected String id;

	protected List operaciones = new Vector();

	protected String expresion;

	public Operation() {
		id = new UID().toString();
	}

	public String getId() {
		return id;
	}

	public void setExpresion(String exp) {
		expresion = exp;
	}

	public String getExpresion() {
		return expresion;
	}

	public List getOperaciones() {
		return operaciones;
	}

	/**
	 * Replaces the whole child list; Decision uses this to install its fixed two-slot list.
	 */
	protected void setOperaciones(List l) {
		operaciones = l;
	}

	/**
	 * Example: a new Command has an empty list, so it is a leaf, while a new Decision holds two
	 * branches, so it is not.
	 */
	public boolean esHoja() {
		if (getOperaciones().size() == 0)
			return true;
		return false;
	}

	public boolean agregarOperacion(Operation o) {
		return getOperaciones().add(o);
	}

	/**
	 * Inserting at index i shifts the child at i and all later children one place right.
	 */
	public void agregarOperacion(int i, Operation o)
			throws ArrayIndexOutOfBoundsException {
		getOperaciones().add(i, o);
	}

	public boolean eliminarOperacion(Operation o) {
		return getOperaciones().remove(o);
	}

	public void eliminarOperacion(int i) throws ArrayIndexOutOfBoundsException {
		getOperaciones().remove(i);
	}

	public int getIndiceDe(Operation o) {
		return getOperaciones().indexOf(o);
	}

	public void acept(VisitorReflectivo v) {
		v.visit(this);
	}
}
