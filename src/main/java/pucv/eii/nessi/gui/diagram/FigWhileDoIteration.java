package pucv.eii.nessi.gui.diagram;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import pucv.eii.nessi.util.DimensionNS;

/**
 * Draws the loop as an inverted L. A top band, altoLibre high, holds the expression across the
 * full width, and a left column altoLibre wide runs down beside the children in the lower-right
 * slot.
 */
public class FigWhileDoIteration extends Figure {
  
  protected double altoApendice;
  
  public FigWhileDoIteration(String expresion, String id){
    super(expresion,id);
    
  }
  
  public void dibujar(Graphics2D g2d){
    //1. OBTENCION DE LA EXPRESION Y DE LAS FIGURAS INTERNAS (SI  ES HOJA
    //O TIENE FIGURA ATADA AL APENDICE)
    //1.1 EXPRESION (CUERPO)
    String expresion=getExpresion();
    altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();
    
    //1.2 ASIGNACION DE MEDIDAS ((de)mitad para la expresion,
    //y (des)mitad para la figura conectada al apendice)
    altoLibre=altoTextoMinimo*getFactorAlto();
    anchoLibre=anchoTextoMinimo*getFactorAncho();
    altoApendice=altoLibre;
    
    //1.3 DETERMINACION DE SI TIENE ATADA ALGUNA FIGURA AL APENDICE
    //Y PROCEDER A OBTENER SUS MEDIDAS
    DimensionNS tamanoFigura=new DimensionNS();
    double alturaTotalFiguras=0;
    double anchoMaximoFiguras=0;

    for (Figure subFigura : (List<Figure>) figuras){
      tamanoFigura=subFigura.getSize(g2d);
      alturaTotalFiguras+=tamanoFigura.getHeight();
      anchoMaximoFiguras=Math.max(tamanoFigura.getWidth(),anchoMaximoFiguras);
    }
    altoApendice=Math.max(altoApendice,alturaTotalFiguras);
    // The width must fit the widest child plus the left column. Example: a child 80 wide with
    // altoLibre 20 gives at least 100.
    anchoLibre=Math.max(anchoLibre,anchoMaximoFiguras+altoLibre);
    
    //2. COMPARAR MEDIDAS OBTENIDAS CON LA MINIMA DE LA FIGURA
    if (getMinimumSize()!=null){
      anchoLibre=Math.max(anchoLibre,getMinimumSize().getWidth());
      if (altoApendice+altoLibre < getMinimumSize().getHeight()){
        if (esHoja()){
          // A leaf splits the minimum height evenly between the band and the empty slot.
          altoLibre= getMinimumSize().getHeight()/2;
          altoApendice=getMinimumSize().getHeight()/2;
        }
        else{
          //esta conectado a una figura
          //se arma una coleccion con todas las medidas...
          //la altura correspondiente al cuerpo es la primera y luego los
          //correspondientes a cada una de lasfiguras de la coleccion
          double sumaCadena=altoLibre;
          // Entry 0 is the band height and the rest are the children in list order. Example: band
          // 20 and children 30 and 50 with minimum 150 give band 30 and child minimums 45 and 75.
          double[] fracciones= new double[figuras.size()+1];
          int aux=0;
          fracciones[aux]=altoLibre;
          aux++;
          for (Figure subFigura : (List<Figure>) figuras){
            fracciones[aux]=subFigura.getSize(g2d).getHeight();
            aux++;                  }
          //Ahora se efectua la sumatoria en la cadena, ya que usaremos
          //las fracciones en el proceso de asignacion de alturas
          sumaCadena+=alturaTotalFiguras;
          //asignacion de alturas minimas
          aux=0;
          altoLibre= getMinimumSize().getHeight()*(fracciones[aux]/sumaCadena);
          aux++;
          for (Figure subFigura : (List<Figure>) figuras){
            subFigura.setMinimumHeight(getMinimumSize().getHeight()
                                       * (fracciones[aux]/sumaCadena));
            aux++;
          }
          // The slot takes what the band leaves, which is the sum of the new child minimums.
          altoApendice=getMinimumSize().getHeight()-altoLibre;
        }
      }
    }
      
    //2. EFECTUACION DEl DIBUJO, PRIMERO SE DIBUJA EL CONTORNO EXTERIOR
    g2d.setColor(getBorderColor());
    g2d.setStroke(getStroke());
    //(perpendicular a la flecha de entrada)
    Point2D.Double p1=new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY());
    Point2D.Double p2=new Point2D.Double(dondeDibujar().getX(),
                                         dondeDibujar().getY()+altoLibre+altoApendice);
    Point2D.Double p3=new Point2D.Double(dondeDibujar().getX()+altoLibre,
                                         dondeDibujar().getY()+altoLibre+altoApendice);
    Point2D.Double p4=new Point2D.Double(dondeDibujar().getX()+altoLibre,
                                         dondeDibujar().getY()+altoLibre);
    Point2D.Double p5=new Point2D.Double(dondeDibujar().getX()+anchoLibre,
                                         dondeDibujar().getY()+altoLibre);
    Point2D.Double p6=new Point2D.Double(dondeDibujar().getX()+anchoLibre,
                                         dondeDibujar().getY());
    GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD,6);
    gp.moveTo((float)p1.getX(),(float)p1.getY());
    gp.lineTo((float)p2.getX(), (float)p2.getY());
    gp.lineTo((float)p3.getX(), (float)p3.getY());
    gp.lineTo((float)p4.getX(), (float)p4.getY());
    gp.lineTo((float)p5.getX(), (float)p5.getY());
    gp.lineTo((float)p6.getX(), (float)p6.getY());
    gp.closePath();
    contorno=gp;
    
    g2d.draw(contorno);
    
    // 3.DIBUJAR LA FLECHA INEXISTENTE SI NO TIENE ATADA
    //UNA FIGURA AL APENDICE (arriba)
    if (esHoja()){
      // With no children, the bottom and right edges of the slot are drawn so the empty body shows
      // as a box.
      g2d.draw(new Line2D.Double(p3.getX(),p3.getY(),p5.getX(),p3.getY()));
      g2d.draw(new Line2D.Double(p5.getX(),p5.getY(),p5.getX(),p2.getY()));
    }
    //4. DIBUJAR LA EXPRESION
    Font f2d=getFuente();
    if (f2d==null) f2d=g2d.getFont();
    g2d.setFont(f2d);
    g2d.setColor(getFontColor());
    // The text is centred in the top band, with its baseline at the band middle plus a quarter of
    // the text height.
    g2d.drawString(expresion,
                   (float)(p1.getX()+(anchoLibre-anchoTextoMinimo)/2),
                   (float)(p1.getY()+altoLibre/2+altoTextoMinimo/4));
    
    // 5.DIBUJAR LA O LA FIGURA CONECTADA AL APENDICE
    if (!esHoja()){
      double altoRelativo=0;
      for (Figure subFigura : (List<Figure>) figuras){
        // Children fill the slot from the left column to the right edge and stack down from p4.
        // Each offset uses the child's size after its minimums were set.
        subFigura.setMinimumWidth(anchoLibre-altoLibre);
        subFigura.dibujarEn(new Point2D.Double(p4.getX(),
                                               p4.getY()+altoRelativo));
        altoRelativo+=subFigura.getSize(g2d).getHeight();
        subFigura.dibujar(g2d);
      } //end for
    } //end if !esHoja()
    
    // 6. SIGNO DE SUMA
    if (getDrawAddSign()){
      Rectangle2D.Double r2dInterna=
        new Rectangle2D.Double(p1.getX(),p1.getY(),
                               anchoLibre,altoLibre);
      Point2D p2dAux=getMouseOverPoint();
      // Pointing at the top band puts the sign at the top of the slot, inside the loop. No pointer
      // position, or a pointer elsewhere, puts it under the whole figure.
      if (p2dAux!=null && r2dInterna.contains(p2dAux))
        drawAddSign(g2d,p4,anchoLibre-altoLibre,altoTextoMinimo);
      else
        drawAddSign(g2d,p2,anchoLibre,altoTextoMinimo);
    
    }//end getDrawAddSign()
  }
  
  /**
   * Uses local variables, so measuring leaves the layout fields as the last dibujar set them.
   */
  public DimensionNS getSize(Graphics2D g2d){
    //6 PUNTOS de la figura (ver el procedimiento de dibujo)
    //p1 es Left-Top
    //p2 es Left-Bottom
    //p3 es Center-Bottom
    //p4 es Center-Middle
    //p5 es Right-Middle
    //p6 es Right-Top
    
    //1. OBTENCION DE LA EXPRESION Y DE LAS FIGURAS INTERNAS (SI  ES HOJA
    //O TIENE FIGURA ATADA AL APENDICE)
    //1.1 EXPRESION (CUERPO)
    String expresion=getExpresion();
    double altoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getHeight();
    double anchoTextoMinimo= g2d.getFontMetrics().getStringBounds(expresion,g2d).getWidth();
    
    //1.2 ASIGNACION DE MEDIDAS ((de)mitad para la expresion,
    //y (des)mitad para la figura conectada al apendice)
    double altoLibre=altoTextoMinimo*getFactorAlto();
    double anchoLibre=anchoTextoMinimo*getFactorAncho();
    double altoApendice=altoLibre;
    
    //1.3 DETERMINACION DE SI TIENE ATADA ALGUNA FIGURA AL APENDICE
    //Y PROCEDER A OBTENER SUS MEDIDAS
    DimensionNS tamanoFigura=new DimensionNS();
    double alturaTotalFiguras=0;
    double anchoMaximoFiguras=0;

    for (Figure subFigura : (List<Figure>) figuras){
      tamanoFigura=subFigura.getSize(g2d);
      alturaTotalFiguras+=tamanoFigura.getHeight();
      anchoMaximoFiguras=Math.max(tamanoFigura.getWidth(),anchoMaximoFiguras);
    }
    altoApendice=Math.max(altoApendice,alturaTotalFiguras);
    anchoLibre=Math.max(anchoLibre,anchoMaximoFiguras+altoLibre);
    
    tamano=new DimensionNS(anchoLibre,altoLibre+altoApendice);
    if (getMinimumSize()!=null)
    	tamano.join(getMinimumSize());
    return tamano;
  }
  
  /**
   * Returns 1 when the point lies in the top band and 0 otherwise, using the band size from the
   * last dibujar.
   */
  public int getAddFigureInfo(Point2D p2d){
    //Area valida para presionar el signo de suma
    Rectangle2D.Double r2dInterna=
      new Rectangle2D.Double(dondeDibujar().getX(),
                             dondeDibujar().getY(),
                             anchoLibre,altoLibre);
      
    if (r2dInterna.contains(p2d))
      return 1;
    else
      return 0;
  }
}
