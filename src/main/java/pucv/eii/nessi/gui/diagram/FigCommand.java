/*
 * Draws an operation as one outlined box with its expression centred inside. dibujar first calls
 * getSize, which measures the text with the graphics context's current font into the inherited
 * layout fields, scales it by the height and width factors and widens it to any minimum size a
 * container set; the drawing then reads those fields.
 */
package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

/**
 * A single box showing the command's expression, measured and drawn like FigReadData without its
 * label.
 */
public class FigCommand extends Figure {

  public FigCommand(String expresion, String id){
    super(expresion,id);
  }

  public void dibujar(Graphics2D g2d){
    getSize(g2d);

    g2d.setColor(getBorderColor());
    g2d.setStroke(getStroke());

    contorno=new Rectangle2D.Double(dondeDibujar().getX(),dondeDibujar().getY(),
                                    anchoLibre,
                                    altoLibre);
    g2d.draw(contorno);

    Font f2d=getFuente();
    if (f2d==null) f2d=g2d.getFont();
    g2d.setFont(f2d);
    g2d.setColor(getFontColor());
    // The spare width is split evenly on both sides: a box 120 wide with text 80 wide starts the
    // text 20 in. The baseline sits a quarter of the text height below the middle.
    g2d.drawString(getExpresion(),(float)(dondeDibujar().getX()+(anchoLibre-anchoTextoMinimo)/2),
                   (float)(dondeDibujar().getY()+altoLibre/2+altoTextoMinimo/4));

    // The add sign runs along the box's bottom edge across its full width.
    if (getDrawAddSign())
      drawAddSign(g2d,new Point2D.Double(dondeDibujar().getX(),
                                        dondeDibujar().getY()+altoLibre),
                  anchoLibre,altoTextoMinimo);
  }

  public DimensionNS getSize(Graphics2D g2d){
    String expresion=getExpresion();
    altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();

    altoLibre=altoTextoMinimo*getFactorAlto();
    anchoLibre=anchoTextoMinimo*getFactorAncho();

    if (getMinimumSize()!=null){
      altoLibre=Math.max(altoLibre,getMinimumSize().getHeight());
      anchoLibre=Math.max(anchoLibre,getMinimumSize().getWidth());
    }

    tamano=new DimensionNS(anchoLibre,altoLibre);
    return tamano;
  }
}
