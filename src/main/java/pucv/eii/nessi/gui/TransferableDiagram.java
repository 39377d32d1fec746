/*
 * Wraps one image so it can go on the clipboard, offering it in the standard image flavor and in
 * no other flavor.
 */
package pucv.eii.nessi.gui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Imagen del diagrama para el portapapeles, ofrecida como <code>DataFlavor.imageFlavor</code>.
 */
public class TransferableDiagram implements Transferable {
    private Image image;

    public TransferableDiagram(Image image) {
        this.image = image;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    /**
     * Any other flavor, null included, throws; otherwise the image given to the constructor is
     * returned as is.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return image;
    }
}
