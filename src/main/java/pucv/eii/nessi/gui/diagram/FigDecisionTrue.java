package pucv.eii.nessi.gui.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

import pucv.eii.nessi.util.DimensionNS;

/**
 * Stacks its child figures in one column. The width is the widest child, and the height is the sum
 * of the children, stretched up to the minimum size when one is set.
 */
public class FigDecisionTrue extends Figure{

  public FigDecisionTrue(String expresion, String id){
    super(expresion,id);
  }

  public void dibujar(Graphics2D g2d){
    //determinar el mayor ancho de las sub-figuras...
    //y el alto se determina sumando los altos de cada sub-figura....
    DimensionNS tamano=new DimensionNS();
    double sumaAltos=0;//Suma las alturas de las sub-figuras
    double ancho=0;
    double altoRelativo=0;
    for (Figure f : (List<Figure>) getFiguras()){
      tamano=f.getSize(g2d);
      sumaAltos+=tamano.getHeight();
      ancho=Math.max(tamano.getWidth(),ancho);
    }
    
    //Se determino el tamano de todo el conjunto de figuras
    tamano=new DimensionNS(ancho,sumaAltos);
    if (getMinimumSize()!=null){
      //Minimo ancho
      tamano.setWidth(Math.max(tamano.getWidth(),
                               getMinimumSize().getWidth()));
      // Only a height shortfall is spread over the children, and each keeps its share of the
      // summed height. Example: children 10 and 30 high with minimum 80 get minimums 20 and 60.
      if (tamano.getHeight()<getMinimumSize().getHeight()){//Minimo alto
        if (esHoja())
          tamano.join(getMinimumSize());
        else{
          //se reparte la altura minima en proporcion a la altura de cada hijo
          int aux=0;

          double[] medidaHijos=new double[figuras.size()];
          for (Figure subFigura : (List<Figure>) figuras){
            medidaHijos[aux]=subFigura.getSize(g2d).getHeight();
            aux++;
          }
          aux=0;
          
          for (Figure subFigura : (List<Figure>) figuras){
            subFigura.setMinimumHeight
                (getMinimumSize().getHeight()*(medidaHijos[aux]/tamano.getHeight()));
            aux++;
          } //end for
        } //end else
      } //end if (tamano.getHeight()<getMinima...
    } //end if getMinSize()!=null
    
    //dibujar las condiciones

    altoRelativo=0;
    // Every child gets the column width so their outlines line up. The next offset uses the height
    // each child reports after its new minimum.
    for (Figure subFigura : (List<Figure>) figuras){
      subFigura.setMinimumWidth(tamano.getWidth());
      subFigura.dibujarEn
        (new Point2D.Double(dondeDibujar().getX(),dondeDibujar().getY()+altoRelativo));
      altoRelativo+=subFigura.getSize(g2d).getHeight();
      subFigura.dibujar(g2d);
    }

  }

  public DimensionNS getSize(Graphics2D g2d){
     //el tamano de la figura es lo que ocupan sus hijos juntos,
     //combinado con el tamano minimo
     DimensionNS tamano=new DimensionNS();
     DimensionNS tamanoFigura;
     double alturaTotal=0;
     double max_ancho=0;
     for (Figure f : (List<Figure>) getFiguras()){
       tamanoFigura=f.getSize(g2d);
       alturaTotal+=tamanoFigura.getHeight();
       max_ancho=Math.max(tamanoFigura.getWidth(),max_ancho);
     }
     tamano=new DimensionNS(max_ancho,alturaTotal);
     tamano.join(getMinimumSize());
     return tamano;
  }

}
