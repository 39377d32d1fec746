package pucv.eii.nessi.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pucv.eii.nessi.gui.diagram.Figure;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.Operation;

/**
 * Undo actions are added to the <code>Cerebro</code>'s queue of undo
 * acctions, and can be used to recover a modification of the algorithm.
 *
 */
public class UndoAction {
    /*
     * Modes
     */
        
    /** This action adds a Operation to a NS diagram. */
    public static final int UNDO_ADD = 1;
    
    /** This action changes the expression of a Operation in a NS diagram. */
    public static final int UNDO_EDIT = 2;
    
    /** This action removes a Operation from a NS diagram. */
    public static final int UNDELETE = 3;
    
    /** This action moves a Operation in a NS diagram. */
    public static final int UNDO_MOVE = 4;
    
    /** Stores information about the action to restore. */
    protected int mode;
    
    /** 
     * Properties needed to undo the action. 
     * 
     * <table border="1">
     *   <tr>
     *     <td><center><b>mode</b></center></td>
     *     <td><b>property's key (one line per property)</b></td>
     *     <td><b>property's value</b></td>
     *   </tr>
     *   <tr>
     *     <td><center>UNDO_ADD</center></td>
     *     <td><code>id</code></td>
     *     <td>A <code>String</code> with a Operation's id.</td>
     *   </tr>
     *   <tr>
     *     <td><center>UNDO_EDIT</center></td>
     *     <td><code>operation</code></td>
     *     <td>A <code>Operation</code> changed.</td>
     *   </tr>
     *   <tr>
     *     <td>&nbsp;</td>
     *     <td><code>old_expression</code></td>
     *     <td>A <code>String</code> with the old expression.</td>
     *   </tr>
     *   <tr>
     *     <td>&nbsp;</td>
     *     <td><code>figure</code></td>
     *     <td>A <code>Figure</code> changed.</td>
     *   </tr>
     *   <tr>
     *     <td><center>UNDELETE</center></td>
     *     <td><code>operation</code></td>
     *     <td>A <code>Operation</code> deleted.</td>
     *   </tr>
     *   <tr>
     *     <td>&nbsp;</td>
     *     <td><code>position</code></td>
     *     <td>An <code>Integer</code> with the position of the Operation when deleted.</td>
     *   </tr>
     *   <tr>
     *     <td>&nbsp;</td>
     *     <td><code>list_of_operation</code></td>
     *     <td>A <code>List</code> of <code>Operation</code>a with the original Operation inside when deleted.</td>
     *   </tr>
     *   <tr>
     *     <td><center>UNDO_MOVE</center></td>
     *     <td><code>operation</code></td>
     *     <td>A <code>Operation</code> moved.</td>
     *   </tr>
     *   <tr>
     *     <td>&nbsp;</td>
     *     <td><code>position</code></td>
     *     <td>An <code>Integer</code> with the position of the Operation when moved.</td>
     *   </tr>
     *   <tr>
     *     <td><center>...</center></td>
     *     <td><code>prev_list</code></td>
     *     <td>A <code>List</code> of <code>Operation</code>a with the original Operation inside when moved.</td>
     *   </tr>
     * </table>
     */
    protected Map props;
    
    /**
     * Creates a new UndoAction with the desired mode.
     *
     * @param mode contains information about the action to be restored.
     */
    public UndoAction(int mode) {
        /*
         * Storing the mode and creating the map.
         */
        this.mode = mode;
        // This is a raw map whose keys are the strings listed in the props table, and which keys
        // are present depends on mode.
        this.props = new HashMap();
    }
    
    /**
     * Returns the property with a certain key that was saved with this
     * UndoAction.
     *
     * @param key of the property that is required.
     *
     * @return an Object that represent the specified property.
     */
    public Object getProperty(Object key) {
        // Returns null for a key that was never put.
        return this.props.get(key);
    }
    
    /**
     * Stores a property with a certain key.
     *
     * @param key to identify the new property.
     * @param value to associate with the specified key.
     *
     * @return the property that was replaced.
     */
    public Object put(Object key, Object value) {
        // A second put with the same key replaces the first value and returns it.
        return this.props.put(key, value);
    }

    /**
     * Depending of the <code>mode</code> of this UndoAction, it can undo the
     * changes in the algorithm and update the <code>lienzo</code>.
     *
     * @param cerebro that contains the algorithm and the lienzo that will be
     *        modified.
     */
    public void restore(Cerebro cerebro) {
        // Each case reads only the keys its mode puts, so a missing key makes the casts or the
        // calls on the result fail. UNDELETE reinserts into the stored list object at the stored
        // index, which must be between 0 and that list's size.
        switch (this.mode) {
            /*
             * The map contains "id" of Operation to remove.
             */
            case UNDO_ADD:
                /*
                 * Getting id from the map to find the Operation added.
                 */
                String id = (String)getProperty("id");
                // The operation and its list are found again by id in the current algorithm rather
                // than kept as references.
                Operation toRemove =
                    Algorithm.buscarOperacion(
                        id, cerebro.getAlgoritmo().getOperaciones());
                List lToRemove =
                    Algorithm.buscarListaCon(
                        id, cerebro.getAlgoritmo().getOperaciones());
               
                /*
                 * Removing de Operation.
                 */
                lToRemove.remove(toRemove);

                /*
                 * Updating the lienzo.
                 */
                cerebro.getGUI().getLienzo().setAlgorithm(cerebro.getAlgoritmo());
                
            break;
            
            /*
             * The map contains "operation" that has changed and the
             * "old_expression".
             */
            case UNDO_EDIT:
                /*
                 * Getting properties.
                 */
                String oldExpression = (String)getProperty("old_expression");
                // The stored figure may no longer be shown (the figures are rebuilt on a comment
                // change or new preferences), so the algorithm is handed to the lienzo again.
                Figure figure = (Figure)getProperty("figure");
                Operation operation = (Operation)getProperty("operation");
                
                /*
                 * Seting old values.
                 */
                operation.setExpresion(oldExpression);
                figure.setExpresion(oldExpression);
                cerebro.getGUI().getLienzo().setAlgorithm(cerebro.getAlgoritmo());
            break;
            
            /*
             * The map contains "operation" that has deleted and its
             * "position".
             */
            case UNDELETE:
                ((List)getProperty("list_of_operation")).add(
                    ((Integer)getProperty("position")).intValue(),
                    (Operation)getProperty("operation")
                );
                /*
                 * Updating the lienzo.
                 */
                cerebro.getGUI().getLienzo().setAlgorithm(
                    cerebro.getAlgoritmo()
                );
                
            break;
            
            /*
             * The map contains "operation" that has moved, its "position" when
             * moved and its "prev_list".
             */
            case UNDO_MOVE:
                /*
                 * Getting the operation that was moved.
                 */
                operation = (Operation)getProperty("operation");
                
                /*
                 * Getting the list where the operation is now.
                 */
                List list =
                    Algorithm.buscarListaCon(
                        operation.getId(),
                        cerebro.getAlgoritmo().getOperaciones()
                    );
                
                /*
                 * Getting the position and the prev_list of the operation.
                 */
                int position = ((Integer)getProperty("position")).intValue();
                // The position is B's index in prev_list before the move.
                List prevList = (List)getProperty("prev_list");
                
                /*
                 * Removing it from the current list an adding it to prev_list
                 * at the "position" it was.
                 */
                list.remove(operation);
                // Removing before inserting matters when prev_list is the current list. With [A,
                // B, C] and B moved to the end, the list is [A, C, B]; removing B gives [A, C],
                // and adding at 1 restores [A, B, C]. Inserting first would give [A, B, C, B], and
                // remove would then drop the first B.
                prevList.add(position, operation);
                
                /*
                 * Updating the lienzo.
                 */
                cerebro.getGUI().getLienzo().setAlgorithm(
                    cerebro.getAlgoritmo()
                );
                
            break;
            
            default:
                // An unknown mode changes nothing and only prints the class name.
                System.err.println(
                    "Error in "+this.getClass().toString()
                );
        }
    }

    /**
     * Returns the <code>mode</code> of the action for this <code>UndoAction</code>.
     *
     * @return the <code>int</code> value of the action for this <code>UndoAction</code>.
     */
    public int getId() {
        // Returns the mode, one of the UNDO_ and UNDELETE constants, not an operation id.
        return mode;
    }
}
