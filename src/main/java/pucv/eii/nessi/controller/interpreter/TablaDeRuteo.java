package pucv.eii.nessi.controller.interpreter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Tabla de ruteo de una ejecucion: por cada paso guardado, el id de la operacion ejecutada y una
 * copia del valor de cada variable en ese momento.
 */
public class TablaDeRuteo {
	/**
	 * Parallel lists: entry i of operaciones is the operation of step i, and entry i of variables
	 * holds its values. Both are always added together.
	 */
	private List operaciones = new Vector();
	private List variables = new Vector();

	/**
	 * Agrega un paso. Los valores se copian como texto, asi los cambios posteriores de la tabla de
	 * simbolos (vassign cambia un vector en su lugar) no alteran los pasos ya guardados.
	 */
	public void agregarPaso(String operationId, Map symbolTable) {
		// TreeMap keeps each step's names sorted.
		Map copia = new TreeMap();
		for (Iterator it = symbolTable.keySet().iterator(); it.hasNext();) {
			Object nombre = it.next();
			// String.valueOf stores a null value as the text "null".
			copia.put(nombre, String.valueOf(symbolTable.get(nombre)));
		}
		operaciones.add(operationId);
		variables.add(copia);
	}
}
