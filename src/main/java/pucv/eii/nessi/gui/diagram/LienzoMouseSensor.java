/*
 * Turns mouse movement and releases on a Lienzo into hover highlighting and LienzoEvent requests,
 * depending on the canvas's current mode. mouseMoved tracks the figure under the pointer in
 * actualFigure and lastFigure, so only the previously hovered figure loses its highlight.
 * mouseReleased looks up the figure under the release point and passes control to one of two
 * private handlers. A move takes two left releases: the first on a figure stores it in toMove, and
 * the second, on another figure or on empty space, emits MOVE. toMove is shared by the hover and
 * release code so the picked figure stays highlighted in between.
 */
package pucv.eii.nessi.gui.diagram;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;

public class LienzoMouseSensor extends MouseInputAdapter
{

    private Lienzo lienzo;

    /**
     * Figure under the pointer at the latest mouseMoved in modes 1, 2, 4 or 5, or null;
     * mouseExited clears its highlight.
     */
    private Figure actualFigure;

    /**
     * Value of actualFigure from the previous tracked mouseMoved, kept so its highlight can be
     * cleared once the pointer leaves it.
     */
    private Figure lastFigure;

    /**
     * Figure picked by the first left release in mode 5 and waiting for a target; null when no
     * move is pending.
     */
    private Figure toMove;
    
    /**
     * Set on each release and read by mouseReleasedOverFigures instead of being passed as an
     * argument.
     */
    private Figure clicked;

    /**
     * Read once from NessiPreferences in the constructor; when true, a left release on a figure in
     * mode 0 also emits EDIT.
     */
    protected boolean oneClickEdit;

    public LienzoMouseSensor(Lienzo lienzo)
    {
        this.lienzo = lienzo;
        NessiPreferences np = new NessiPreferences();
        oneClickEdit = np.getOneClickEdit();
    }

    public void mouseReleased(MouseEvent e)
    {
        clicked = lienzo.getFigureAt(e.getPoint());
        
        if (clicked != null)
            mouseReleasedOverFigures(e);
        else 
            mouseReleasedOverEmptySpace(e);
    }
    
    public void mouseMoved(MouseEvent e)
    {
        // Repaints only when a highlight or add sign actually changed, so plain pointer motion
        // over empty space costs nothing.
        boolean repaint = false;

        // Lienzo modes: 1 adds, 2 edits, 4 deletes, 5 moves figures
        if (lienzo.getMode() == 2
            || lienzo.getMode() == 1
            || lienzo.getMode() == 4)
        {
            actualFigure = lienzo.getFigureAt(e.getPoint());

            if (actualFigure != null)
            {
                lienzo.addHighlightTo(actualFigure);
                repaint = true;

                // In mode 1 the canvas-wide add sign is turned off, and the hovered figure draws
                // its own sign at the pointer position instead.
                if (lienzo.getMode() == 1)
                {
                    lienzo.setDrawAddSign(false);
                    actualFigure.setMouseOverPoint(e.getPoint());
                    actualFigure.setDrawAddSign(true);
                }

                // Only the previous figure is unhighlighted, and only when the pointer has moved
                // onto a different figure; staying on the same one keeps its highlight.
                if (lastFigure != null && actualFigure != lastFigure)
                    lienzo.cleanHighlightOf(lastFigure);
            }
            else
            {
                if (lastFigure != null)
                {
                    lienzo.cleanHighlightOf(lastFigure);
                    repaint = true;
                }

                if (lienzo.getMode() == 1)
                {
                    // Over empty space in mode 1 the canvas shows its own add sign, matching the
                    // ADD with where -1 that a left release there emits.
                    lienzo.setDrawAddSign(true);
                    repaint = true;
                }
            }

            lastFigure = actualFigure;
        }
        else if (lienzo.getMode() == 5)
        {
            actualFigure = lienzo.getFigureAt(e.getPoint());

            if (actualFigure != null)
            {
                lienzo.setDrawAddSign(false);
                // The toMove != lastFigure test keeps the picked figure highlighted while the
                // pointer passes over it and off it again.
                if (lastFigure != null && actualFigure != lastFigure
                        && toMove != lastFigure)
                    lienzo.cleanHighlightOf(lastFigure);

                lienzo.addHighlightTo(actualFigure);

                // Drop positions are shown only while a move is pending and the pointer is over a
                // figure other than the picked one.
                if (toMove != null && actualFigure != toMove)
                {
                    actualFigure.setMouseOverPoint(e.getPoint());
                    actualFigure.setDrawAddSign(true);
                }
                repaint = true;
            }
            else
            {
                if (lastFigure != null && toMove != lastFigure)
                {
                    lienzo.cleanHighlightOf(lastFigure);
                    repaint = true;
                }
                if (toMove != null)
                {
                    lienzo.setDrawAddSign(true);
                    repaint = true;
                }
            }

            lastFigure = actualFigure;
        }

        if (repaint)
            lienzo.repaint();
    }
    
    public void mouseExited(MouseEvent e)
    {
        if (actualFigure != null)
            lienzo.cleanHighlightOf(actualFigure);
        else
            lienzo.setDrawAddSign(false);
        
        lienzo.repaint();
    }
    
    private void mouseReleasedOverFigures(MouseEvent e)
    {
        // Only left-button releases act here; a release with any other button over a figure leaves
        // toMove and all highlights unchanged.
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            if (lienzo.getMode() == 1)
            {
                LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.ADD);
                le.put("figure", clicked);
                // "where" carries the figure's getAddFigureInfo for the release point; a release
                // on empty space sends -1 under the same key instead.
                le.put("where", new Integer(clicked.getAddFigureInfo(e.getPoint())));
                lienzo.processLienzoEvent(le);
            }
            else if (lienzo.getMode() == 2
                || (oneClickEdit && lienzo.getMode() == 0))
            {
                LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.EDIT);
                le.put("figure", clicked);
                lienzo.processLienzoEvent(le);
            }
            else if (lienzo.getMode() == 4)
            {
                LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.DELETE);
                le.put("figure", clicked);
                lienzo.processLienzoEvent(le);
            }
            else if (lienzo.getMode() == 5)
            {
                if (toMove != null)
                {
                    // A second release on the picked figure itself cancels the move without an
                    // event; either way the highlight is cleared and toMove reset.
                    if (!toMove.equals(clicked))
                    {
                        LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.MOVE);
                        le.put("figure", toMove);
                        le.put("move_to", clicked);
                        le.put("where", new Integer(
                                clicked.getAddFigureInfo(e.getPoint())));
                        lienzo.processLienzoEvent(le);
                    }
                    lienzo.cleanHighlightOf(toMove);
                    lienzo.repaint();
                    toMove = null;
                }
                else
                    toMove = clicked;
            }
        }
    }
    
    private void mouseReleasedOverEmptySpace(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            lienzo.setDrawAddSign(false);
            
            if (lienzo.getMode() == 1)
            {
                LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.ADD);
                // No "figure" key is stored, so a listener reading getProperty("figure") gets null
                // for an add on empty space.
                le.put("where", new Integer(-1));
                lienzo.processLienzoEvent(le);
            }
            else if (lienzo.getMode() == 5)
            {
                if (toMove != null)
                {
                    LienzoEvent le = new LienzoEvent(lienzo, LienzoEvent.MOVE);
                    le.put("figure", toMove);
                    le.put("where", new Integer(-1));
                    lienzo.processLienzoEvent(le);
                }
            }
        }
        
        // Any release over empty space, with any button, drops a pending move and the picked
        // figure's highlight. A non-left release over a figure keeps it.
        lienzo.cleanHighlightOf(toMove);
        lienzo.repaint();
        toMove = null;
    }
}
