package pucv.eii.nessi.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.SwingUtilities;

import pucv.eii.nessi.controller.Cerebro;
import pucv.eii.nessi.gui.diagram.Lienzo;

/**
 * Imprime el diagrama del lienzo en su propio hilo: primero el dialogo de impresion, luego una
 * pagina con el diagrama escalado para caber en ella.
 */
public class NSDPrinter extends Thread implements Printable {
    private Cerebro cerebro;

    public NSDPrinter(Cerebro cerebro) {
        this.cerebro = cerebro;
    }

    public void run() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // false means the user cancelled the dialog, so nothing prints.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dibuja la unica pagina: el diagrama reducido, si hace falta, al area imprimible.
     */
    public int print(final Graphics g, final PageFormat pf, int pageIndex) {
        // Only page 0 exists. Returning NO_SUCH_PAGE for any later index ends the job.
        if (pageIndex > 0)
            return NO_SUCH_PAGE;
        // El lienzo se pinta en el hilo de Swing, nunca junto a un repintado de la ventana.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        print(g, pf, 0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // PAGE_EXISTS is returned even if invokeAndWait failed.
            return PAGE_EXISTS;
        }
        Lienzo lienzo = cerebro.getGUI().getLienzo();
        Dimension size = lienzo.getPreferredSize();
        // Never above 1: a small diagram prints at full size. A 1000-wide diagram on a 500-wide
        // imageable area scales by 0.5.
        double escala = Math.min(1, Math.min(pf.getImageableWidth() / size.getWidth(),
                                             pf.getImageableHeight() / size.getHeight()));
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        g2d.scale(escala, escala);
        // The clip is in diagram coordinates because it is set after scaling.
        g2d.setClip(0, 0, size.width, size.height);
        lienzo.paint(g2d);
        return PAGE_EXISTS;
    }
}
