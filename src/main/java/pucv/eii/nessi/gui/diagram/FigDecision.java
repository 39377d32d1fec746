package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pucv.eii.nessi.util.DimensionNS;

/**
 * Draws the decision as a header over two branch columns. The header is crossed by a V whose apex
 * sits over the line between the columns: the condition goes in the upper triangle, the true side
 * is the lower-left triangle and the false side the lower-right one. Its two children are the
 * branch figures, false first and true second, in the order of the Decision's own list.
 */
public class FigDecision extends Figure {

  /** Width of the true column, which is also the x offset of the V's apex. */
  protected double anchoVerdadero;
  /** Height of the branch columns. */
  protected double altoRamas;

  public FigDecision(String expresion, String id){
    super(expresion,id);
  }

  /**
   * The false branch is child 0 and the true branch child 1; with fewer than two children these
   * calls throw.
   */
  protected Figure getRamaFalsa(){ return (Figure)figuras.get(0); }

  protected Figure getRamaVerdadera(){ return (Figure)figuras.get(1); }

  /**
   * Measures the header and the columns into the layout fields. Returns the false column width.
   * An empty column is one text line high and wide.
   */
  private double medir(Graphics2D g2d){
    String expresion=getExpresion();
    altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();

    // The condition sits in the upper half of the V, which there is half the header wide.
    altoLibre=2*altoTextoMinimo*getFactorAlto();
    anchoLibre=2*anchoTextoMinimo*getFactorAncho();

    // Example: text 40×16 with factors 1 gives a header 80×32 and vacio 16, so each column is at
    // least 40 wide.
    double vacio=altoTextoMinimo*getFactorAlto();
    DimensionNS verdadero=getRamaVerdadera().getSize(g2d);
    DimensionNS falso=getRamaFalsa().getSize(g2d);
    // Each column is at least half the header, so the condition centred over the apex fits.
    anchoVerdadero=Math.max(verdadero.getWidth(),Math.max(vacio*2,anchoLibre/2));
    double anchoFalso=Math.max(falso.getWidth(),Math.max(vacio*2,anchoLibre/2));
    altoRamas=Math.max(vacio,Math.max(verdadero.getHeight(),falso.getHeight()));

    if (getMinimumSize()!=null){
      anchoLibre=Math.max(anchoLibre,getMinimumSize().getWidth());
      // The minimum height covers header plus columns, so only what is left after the header goes
      // to the columns.
      altoRamas=Math.max(altoRamas,getMinimumSize().getHeight()-altoLibre);
    }
    // Any width the header needs beyond the columns is shared equally between them.
    if (anchoVerdadero+anchoFalso<anchoLibre){
      double extra=(anchoLibre-anchoVerdadero-anchoFalso)/2;
      anchoVerdadero+=extra;
      anchoFalso+=extra;
    }
    // The header is set to exactly the two columns, so the V's apex stays on the line between
    // them.
    anchoLibre=anchoVerdadero+anchoFalso;
    return anchoFalso;
  }

  public void dibujar(Graphics2D g2d){
    // Measuring first also refreshes anchoVerdadero and altoLibre, which getAddFigureInfo reads
    // below.
    double anchoFalso=medir(g2d);
    double x=dondeDibujar().getX();
    double y=dondeDibujar().getY();

    g2d.setColor(getBorderColor());
    g2d.setStroke(getStroke());
    contorno=new Rectangle2D.Double(x,y,anchoLibre,altoLibre);
    g2d.draw(contorno);
    GeneralPath v=new GeneralPath();
    v.moveTo((float)x,(float)y);
    v.lineTo((float)(x+anchoVerdadero),(float)(y+altoLibre));
    v.lineTo((float)(x+anchoLibre),(float)y);
    g2d.draw(v);
    // The columns: the outline under the header and the line between the branches.
    g2d.draw(new Rectangle2D.Double(x,y+altoLibre,anchoLibre,altoRamas));
    g2d.draw(new Line2D.Double(x+anchoVerdadero,y+altoLibre,x+anchoVerdadero,y+altoLibre+altoRamas));

    Font f2d=getFuente();
    if (f2d==null) f2d=g2d.getFont();
    g2d.setFont(f2d);
    g2d.setColor(getFontColor());
    // The condition is centred over the apex in the upper half of the header.
    g2d.drawString(getExpresion(),(float)(x+anchoVerdadero-anchoTextoMinimo/2),
                   (float)(y+altoLibre/4+altoTextoMinimo/4));
    double margen=altoTextoMinimo/4;
    g2d.drawString("T",(float)(x+margen),(float)(y+altoLibre-margen));
    g2d.drawString("F",(float)(x+anchoLibre-margen-g2d.getFontMetrics().stringWidth("F")),
                   (float)(y+altoLibre-margen));

    // Each branch fills its column.
    Figure verdadero=getRamaVerdadera();
    // Minimum sizes are set before each branch draws so it fills its column; dibujarEn comes
    // before dibujar, which reads the position.
    verdadero.setMinimumWidth(anchoVerdadero);
    verdadero.setMinimumHeight(altoRamas);
    verdadero.dibujarEn(new Point2D.Double(x,y+altoLibre));
    verdadero.dibujar(g2d);
    Figure falso=getRamaFalsa();
    falso.setMinimumWidth(anchoFalso);
    falso.setMinimumHeight(altoRamas);
    falso.dibujarEn(new Point2D.Double(x+anchoVerdadero,y+altoLibre));
    falso.dibujar(g2d);

    if (getDrawAddSign() && getMouseOverPoint()!=null){
      // Any other answer, meaning the condition triangle or outside the header, marks the place
      // below the whole decision.
      int donde=getAddFigureInfo(getMouseOverPoint());
      if (donde==2)
        drawAddSign(g2d,new Point2D.Double(x,y+altoLibre),anchoVerdadero,altoTextoMinimo);
      else if (donde==3)
        drawAddSign(g2d,new Point2D.Double(x+anchoVerdadero,y+altoLibre),anchoFalso,altoTextoMinimo);
      else
        drawAddSign(g2d,new Point2D.Double(x,y+altoLibre+altoRamas),anchoLibre,altoTextoMinimo);
    }
  }

  public DimensionNS getSize(Graphics2D g2d){
    medir(g2d);
    tamano=new DimensionNS(anchoLibre,altoLibre+altoRamas);
    return tamano;
  }

  /**
   * On the header, 2 under the left side of the V (first in the true branch), 3 under its right
   * side (first in the false branch) and 0 in the condition's triangle (below the decision). Uses
   * the measures of the last dibujar or getSize.
   */
  public int getAddFigureInfo(Point2D p2d){
    double dx=p2d.getX()-dondeDibujar().getX();
    double dy=p2d.getY()-dondeDibujar().getY();
    if (dy<0 || dy>altoLibre || dx<0 || dx>anchoLibre)
      return 0;
    // Below the V's left side, which runs from the header's top-left corner to the apex; a point
    // exactly under the apex falls through to 0.
    if (dx<anchoVerdadero && dy>altoLibre*dx/anchoVerdadero)
      return 2;
    if (dx>anchoVerdadero && dy>altoLibre*(anchoLibre-dx)/(anchoLibre-anchoVerdadero))
      return 3;
    return 0;
  }
}
