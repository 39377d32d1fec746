/*
 * Renders a write step as a plain rectangle whose label is the localized write word, a colon and
 * the expression. Both dibujar and getSize measure that label with the Graphics2D's current font,
 * multiply by the size factors and apply the minimum size, so both yield the same width and
 * height; dibujar then strokes the outline and draws the text.
 */
package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

public class FigWriteData extends Figure {
  
  /**
   * Prefix for the label; when unset, Java concatenation puts the text null there.
   */
  protected String localizedWrite;
  
  public FigWriteData(String expresion, String id){
    super(expresion,id);
    
  }
  
  public void setLocalizedWriteString(String lw){ localizedWrite=lw; }
  
  public void dibujar(Graphics2D g2d){
    String expresion=localizedWrite + ": " + getExpresion();
    altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();

    altoLibre=altoTextoMinimo*getFactorAlto();
    anchoLibre=anchoTextoMinimo*getFactorAncho();
 
    // Without a minimum size the box is just the scaled text; with one, width and height are each
    // the larger of the two values.
    if (getMinimumSize()!=null){
      altoLibre=Math.max(altoLibre,getMinimumSize().getHeight());
      anchoLibre=Math.max(anchoLibre,getMinimumSize().getWidth());
    }
    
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
    // Text is centred across the box: box 120 and text 80 leave 20 on each side. The baseline
    // lands at half the box height plus a quarter of the text height.
    g2d.drawString(expresion,(float)(dondeDibujar().getX()+(anchoLibre-anchoTextoMinimo)/2),
                   (float)(dondeDibujar().getY()+altoLibre/2 + altoTextoMinimo/4));
    
    // The add sign goes along the bottom edge, starting at the left corner and spanning
    // anchoLibre.
    if (getDrawAddSign())
      drawAddSign(g2d,new Point2D.Double(dondeDibujar().getX(),
                                        dondeDibujar().getY()+altoLibre),
                  anchoLibre,altoTextoMinimo);
  }
  
  public DimensionNS getSize(Graphics2D g2d){

    String expresion=localizedWrite+ ": " + getExpresion();
    altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();

    altoLibre=altoTextoMinimo*getFactorAlto();
    anchoLibre=anchoTextoMinimo*getFactorAncho();
    
    if (getMinimumSize()!=null){
      altoLibre=Math.max(altoLibre,getMinimumSize().getHeight());
      anchoLibre=Math.max(anchoLibre,getMinimumSize().getWidth());
    }

    // Same arithmetic as dibujar, so the reported size matches the drawn rectangle; it also
    // updates the shared size fields.
    tamano=new DimensionNS(anchoLibre,altoLibre);
    return tamano;
  }
  
  
}
