/*
 * Decision node whose child list starts with two slots: index 0 holds the false branch and index 1
 * the true branch, both created empty. Each setter replaces both the field and its slot so they
 * stay in step. Because the list is not empty, esHoja is false, and the Algorithm searches descend
 * into both branches.
 */
package pucv.eii.nessi.structure;

import java.util.List;
import java.util.Vector;

public class Decision extends Operation
{
    private DecisionTrue dv;

    private DecisionFalse df = new DecisionFalse();

    public Decision()
    {
        dv = new DecisionTrue();
        List ops = new Vector();
        ops.add(0, df);
        ops.add(1, dv);
        setOperaciones(ops);
    }

    public DecisionTrue getDecisionVerdadera()
    {
        return dv;
    }

    public void setDecisionVerdadera(DecisionTrue dv)
    {
        this.dv = dv;
        getOperaciones().set(1, this.dv);
    }
    
    public DecisionFalse getDecisionFalsa()
    {
        return df;
    }

    public void setDecisionFalsa(DecisionFalse df)
    {
        this.df = df;
        getOperaciones().set(0, this.df);
    }
}
