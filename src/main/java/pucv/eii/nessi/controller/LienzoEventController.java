package pucv.eii.nessi.controller;

import java.util.List;

import javax.swing.JOptionPane;

import pucv.eii.nessi.gui.CustomDialog;
import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.gui.diagram.Lienzo;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;
import pucv.eii.nessi.gui.diagram.events.LienzoListener;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;

/**
 * <b>Controlador de eventos del lienzo.</b><br>
 * Ordena las acciones y acontecimientos de el lienzo de figuras.
 */
public class LienzoEventController implements LienzoListener {

    /**
     * Lienzo de figuras
     */
    private Lienzo lienzo;
    /**
     * Controlador principal
     */
    private Cerebro cerebro;

    /**
     * Agrega un nuevo listener al lienzo
     *
     * @param the_cerebro Controlador del lienzo
     */
    public LienzoEventController(Cerebro the_cerebro) {
        // This needs the GUI to be created already, because the listener attaches itself to that
        // GUI's lienzo.
        this.cerebro = the_cerebro;
        lienzo = this.cerebro.getGUI().getLienzo();
        lienzo.addLienzoListener(this);
    }

    /**
     * Captura una acción del lienzo y la procesa en función del evento
     *
     * @param evt Acción del lienzo
     */
    public void lienzoEventFired(LienzoEvent evt) {

        // The figure is read once for every event. COMMENT does not use it.
        Figure f = (Figure) evt.getProperty("figure");

        // Any other id is only logged.
        switch (evt.getId()) {
            case LienzoEvent.ADD: // agregar figura
                addOperation(evt);
                break;

            case LienzoEvent.EDIT: // editar figura
                Operation operation = Algorithm.buscarOperacion(f.getId(), cerebro.getAlgoritmo().getOperaciones());
                String oldExpresion = operation.getExpresion();
                String message = "Enter the new expression";
                String title = "Edit expression";
                String newExpresion;

                // ventana para editar el texto de los campos
                if ((operation instanceof ReadData) || (operation instanceof WriteData)) {
                    // Read and write statements use the two-field dialog, filled in with the
                    // current expression.
                    newExpresion = CustomDialog.showDoubleDataInputDialog(cerebro.getGUI(), message, title, oldExpresion);
                } else {
                    newExpresion = (String) JOptionPane.showInputDialog(cerebro.getGUI(), message, title,
                            JOptionPane.QUESTION_MESSAGE, null, null, oldExpresion);
                }

                // Cancel (null), empty text or unchanged text leaves the model untouched and
                // records no undo.
                if (newExpresion != null && newExpresion.length() > 0 && !newExpresion.equals(oldExpresion)) {
                    // The operation and the figure are both updated, so the drawing matches the
                    // model without being rebuilt.
                    operation.setExpresion(newExpresion);
                    f.setExpresion(newExpresion);
                    lienzo.repaint();

                    // The undo entry keeps the old text together with both objects it must
                    // restore.
                    UndoAction ua = new UndoAction(UndoAction.UNDO_EDIT);
                    ua.put("old_expression", oldExpresion);
                    ua.put("figure", f);
                    ua.put("operation", operation);

                    cerebro.addUndoEvent(ua);
                }

                break;

            case LienzoEvent.DELETE: // eliminar figura
                Operation op = Algorithm.buscarOperacion(f.getId(), cerebro.getAlgoritmo().getOperaciones());
                // reemplazar esto y hacerlo con métodos por parte del algoritmo
                List lista;
                // A figure with no parent lies directly in the algorithm's list; a nested figure's
                // list is found by id.
                if (f.getParent() != null) {
                    lista = Algorithm.buscarListaCon(f.getId(), cerebro.getAlgoritmo().getOperaciones());
                } else {
                    lista = cerebro.getAlgoritmo().getOperaciones();
                }

                // The undo entry is recorded before the removal, so its index is taken while the
                // operation is still in the list, and restore can put it back in the same place.
                UndoAction ua = new UndoAction(UndoAction.UNDELETE);
                ua.put("operation", op);
                ua.put("list_of_operation", lista);
                ua.put("position", new Integer(lista.indexOf(op)));
                cerebro.addUndoEvent(ua);

                lista.remove(op);
                // repaint
                lienzo.setAlgorithm(cerebro.getAlgoritmo());
                lienzo.repaint();
                break;

            case LienzoEvent.MOVE: // mover figura
                moveOperation(evt);
                break;

            case LienzoEvent.COMMENT: // comentario modificado
                String newComment = (String) evt.getProperty("new_comment");
                Algorithm localAlgo = cerebro.getAlgoritmo();
                // A comment change is not added to the undo stack.
                localAlgo.setComment(newComment);
                lienzo.setAlgorithm(localAlgo);
                lienzo.repaint();
                break;

            default:
                System.err.println("Error in " + getClass().toString());
        }

    } //fin lienzoEventFired

    /**
     * Agrega una operación al modelo de algoritmo
     *
     * @param evt Evento de tipo figura
     */
    private void addOperation(LienzoEvent evt) {
        Figure f = (Figure) evt.getProperty("figure");

        // The default type is Command; the other cases replace it.
        Operation op = new Command();
        boolean abortOperation = false;
        String expresion;

        int addType = cerebro.getGUI().getAddType();
        switch (addType) {
            case 1: // comando
                expresion = JOptionPane.showInputDialog(cerebro.getGUI(),
                        "Enter the expression",
                        "New command",
                        JOptionPane.QUESTION_MESSAGE);
                // Cancel or empty input sets abortOperation, so nothing is inserted and no undo is
                // recorded.
                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            case 2: // iteración while do
                op = new WhileDoIteration();
                expresion = JOptionPane.showInputDialog(cerebro.getGUI(),
                        "Enter the expression",
                        "New while do iteration",
                        JOptionPane.QUESTION_MESSAGE);
                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            case 3: // iteración do while
                op = new DoWhileIteration();
                expresion = JOptionPane.showInputDialog(cerebro.getGUI(),
                        "Enter the expression",
                        "New do while iteration",
                        JOptionPane.QUESTION_MESSAGE);
                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            case 4: // decisión
                op = new Decision();
                expresion = JOptionPane.showInputDialog(cerebro.getGUI(),
                        "Enter the expression",
                        "New decision",
                        JOptionPane.QUESTION_MESSAGE);
                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            case 5: // lectura de variable
                op = new ReadData();
                expresion = CustomDialog.showDoubleDataInputDialog(cerebro.getGUI(),
                        "Enter variable name",
                        "New read variable statement");

                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            case 6: // escritura de variable
                op = new WriteData();
                expresion = CustomDialog.showDoubleDataInputDialog(cerebro.getGUI(),
                        "Enter variable name",
                        "New write variable statement");
                if (expresion != null && expresion.length() > 0) {
                    op.setExpresion(expresion);
                } else {
                    abortOperation = true;
                }
                break;
            default:
                System.err.println("Error in " + getClass().toString());
        }

        if (!abortOperation) {

            // "where" must be present, because unboxing null throws. 0 inserts after the target in
            // its own list, 1 inserts first among the target's children, 2 and 3 insert first in
            // the true and false branches, and any other value inserts at the start of the
            // algorithm.
            switch ((Integer) evt.getProperty("where")) { // abajo, arriba, si, no

                case 0: // abajo
                    Figure figuraPadre = f.getParent();
                    if (figuraPadre != null) {
                        // The position in the parent figure's list is used as an index into the
                        // parent operation's list, so the two lists must be kept in the same
                        // order.
                        int i = figuraPadre.getFiguras().indexOf(f) + 1;
                        Operation opPadre = Algorithm.buscarOperacion(figuraPadre.getId(),
                                cerebro.getAlgoritmo().getOperaciones());
                        opPadre.agregarOperacion(i, op);
                    } else {
                        // At the top level, the new operation goes right after the target in the
                        // algorithm's own list.
                        int i2 = cerebro.getAlgoritmo().getIndiceDe(Algorithm.buscarOperacion(
                                f.getId(), cerebro.getAlgoritmo().getOperaciones())) + 1;
                        cerebro.getAlgoritmo().agregarOperacion(i2, op);
                    }
                    break;

                case 1: // arriba
                    Operation opArriba = Algorithm.buscarOperacion(f.getId(),
                            cerebro.getAlgoritmo().getOperaciones());
                    opArriba.agregarOperacion(0, op);
                    break;

                case 2: // si
                    Operation operacionDecision = Algorithm.buscarOperacion(f.getId(),
                            cerebro.getAlgoritmo().getOperaciones());
                    ((Decision) operacionDecision).getDecisionVerdadera().agregarOperacion(0, op);
                    break;

                case 3: // no
                    Operation operacionDecision2 = Algorithm.buscarOperacion(f.getId(),
                            cerebro.getAlgoritmo().getOperaciones());
                    ((Decision) operacionDecision2).getDecisionFalsa().agregarOperacion(0, op);
                    break;

                default:
                    cerebro.getAlgoritmo().agregarOperacion(0, op);
            } // fin switch ((Integer) evt.getProperty("where"))

            lienzo.setAlgorithm(cerebro.getAlgoritmo());
            lienzo.repaint();

            // se añade un evento UNDO
            UndoAction ua = new UndoAction(UndoAction.UNDO_ADD);
            // Undoing an add only needs the new operation's id to find and remove it.
            ua.put("id", op.getId());
            cerebro.addUndoEvent(ua);
        }
    } //fin addOperation

    /**
     * Mueve una operación a una nueva ubicación en el modelo de algoritmo.
     *
     * @param evt Evento de tipo figura
     */
    public void moveOperation(LienzoEvent evt) {
        // Capturo las referencias de las figuras involucradas
        Figure figuraAMover = (Figure) evt.getProperty("figure");
        // move_to may be null; then only the default "where" branch works without a target
        // operation.
        Figure figuraDestino = (Figure) evt.getProperty("move_to");

        // Obtengo las referencia a las operaciones asociadas a las figuras
        Operation opAMover = Algorithm.buscarOperacion(figuraAMover.getId(),
                cerebro.getAlgoritmo().getOperaciones());
        Operation opDestino = null;

        if (figuraDestino != null) {
            opDestino = Algorithm.buscarOperacion(figuraDestino.getId(),
                    cerebro.getAlgoritmo().getOperaciones());
        }

        // obtengo la lista que contiene a la operación a mover
        List listaConOpAMover = Algorithm.buscarListaCon(opAMover.getId(),
                cerebro.getAlgoritmo().getOperaciones());
        // The old position is read before the removal, so the undo entry can restore it.
        int previousPosition = listaConOpAMover.indexOf(opAMover);

        // me aseguro que no se está tratando de mover una operación a un lugar que contiene a esta
        // por ejemplo mover la decisión a si/no (dentro de ella misma) generaría una referencia circular
        boolean canMove = true;

        if (figuraDestino != null) {
            // The target is refused when it is the moving operation itself or one of its
            // descendants.
            if (opDestino == opAMover
                    || Algorithm.buscarOperacion(opDestino.getId(), opAMover.getOperaciones()) != null) {
                canMove = false;
                JOptionPane.showMessageDialog(cerebro.getGUI(), "You can not move an operation inside itself",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        if (canMove) {
            // se añade un evento UNDO
            UndoAction ua = new UndoAction(UndoAction.UNDO_MOVE);
            ua.put("operation", opAMover);
            ua.put("position", new Integer(previousPosition));
            ua.put("prev_list", listaConOpAMover);
            cerebro.addUndoEvent(ua);

            // Removal comes before insertion. For case 0 in the same list, the target's index is
            // then read without the moved operation, which places it right after the target.
            listaConOpAMover.remove(previousPosition);

            switch ((Integer) evt.getProperty("where")) {

                case 0: // abajo
                    // agrego la operación (opAMover) a continuación de la figura destino
                    List listaConDestino = Algorithm.buscarListaCon(opDestino.getId(),
                            cerebro.getAlgoritmo().getOperaciones());
                    listaConDestino.add(listaConDestino.indexOf(opDestino) + 1, opAMover);
                    break;

                case 1: // arriba
                    opDestino.agregarOperacion(0, opAMover);
                    break;

                case 2: // si
                    ((Decision) opDestino).getDecisionVerdadera().agregarOperacion(0, opAMover);
                    break;

                case 3: // no
                    ((Decision) opDestino).getDecisionFalsa().agregarOperacion(0, opAMover);
                    break;

                default: // en otro caso se inserta al principio
                    cerebro.getAlgoritmo().agregarOperacion(0, opAMover);
            }
            // dibujo
            lienzo.setAlgorithm(cerebro.getAlgoritmo());
            lienzo.repaint();
        }
    } // fin moveOperation

} // fin clase
