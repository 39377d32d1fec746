/*
 * Holds the top-level operations of an algorithm, together with a comment. The add, remove and
 * index helpers all act on the list returned by getOperaciones. The two static searches walk an
 * operation tree depth first in list order, descending into any operation that has children.
 */
package pucv.eii.nessi.structure;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Algorithm
{
    protected List operaciones = new Vector();
    
    protected String comment;

    public boolean agregarOperacion(Operation o)
    {
        return getOperaciones().add(o);
    }
    
    public void agregarOperacion(int i, Operation o)
            throws IndexOutOfBoundsException
    {
        getOperaciones().add(i, o);
    }
    
    public boolean eliminarOperacion(Operation o)
    {
        return getOperaciones().remove(o);
    }
    
    public void eliminarOperacion(int i)
    {
        getOperaciones().remove(i);
    }
    
    public int getIndiceDe(Operation o)
    {
        return getOperaciones().indexOf(o);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up here.
     */
    public List getOperaciones()
    {
        return operaciones;
    }
    
    public void setComment(String cmt)
    {
        this.comment = cmt;
    }
    
    public String getComment()
    {
        return this.comment;
    }

    /**
     * Returns the first operation whose id equals the given id; id must not be null, because
     * equals is called on it. Example: for ops [A, D], where D holds [F, T] and T holds [X],
     * searching for X's id checks A, then D, then F, T and X, and returns X.
     */
    public static Operation buscarOperacion(String id, List ops)
    {
        Iterator it = ops.iterator();
        Operation op;
        Operation temp;
        while (it.hasNext())
        {
            op = (Operation) it.next();
            if (id.equals(op.getId()))
                return op;
            
            if (!op.esHoja())
            {
                temp = buscarOperacion(id, op.getOperaciones());
                if (temp != null)
                    return temp;
            }
        }
        
        return null;
    }

    /**
     * Same walk as buscarOperacion, but returns the list that directly holds the match, so a
     * caller can insert or remove its siblings there; for the example above it returns T's list.
     */
    public static List buscarListaCon(String id, List ops)
    {
        Iterator it = ops.iterator();
        Operation op;
        List l;
        while (it.hasNext())
        {
            op = (Operation) it.next();
            if (id.equals(op.getId()))
                return ops;
            
            if (!op.esHoja())
            {
                l = buscarListaCon(id, op.getOperaciones());
                if (l != null)
                    return l;
            }
        }
        
        return null;
    }
}
