/*
 * Finds the figure containing a given point, searching depth first in list order. localizarEn
 * passes this visitor to the acept of each top-level figure, and visit tests one figure: on a miss
 * it hands the visitor to that figure's children. pararBusqueda makes every later visit return at
 * once after the first hit, so an enclosing figure that contains the point is found before its
 * children. getEncontrada returns null when nothing matched.
 */
package pucv.eii.nessi.gui.diagram;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import pucv.eii.nessi.util.VisitorReflectivo;

public class MouseLocator implements VisitorReflectivo
{
    private Figure encontrada;
    
    private Point2D punto;
    
    private boolean pararBusqueda = false;
    
    public MouseLocator(Point2D punto)
    {
        this.punto = punto;
    }
    
    public void visit(Object elemento)
    {
        if (!pararBusqueda)
        {
        	Figure figura = (Figure) elemento;
            if (figura.contains(punto))
            {
                encontrada = figura;
                pararBusqueda = true;
            }
            else if (!figura.esHoja())
            {
            	Iterator it = figura.getFiguras().iterator();
            	while (it.hasNext())
            	{
            		Figure p = (Figure) it.next();
            		p.acept(this);
            	}
            }
        }
    }
    
    public void localizarEn(List lista)
    {
    	Iterator it = lista.iterator();
    	while (it.hasNext())
    	{
    		Figure p = (Figure) it.next();
    		p.acept(this);
    	}
    }
    
    public Figure getEncontrada()
    {
        return encontrada;
    }
}
