package pucv.eii.nessi.gui.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.util.DimensionNS;
import pucv.eii.nessi.util.Visitable;
import pucv.eii.nessi.util.VisitorReflectivo;

/**
 * Figura de un diagrama de Nassi-Shneiderman. Lleva la expresion y el id de su operacion, sus
 * figuras internas, y las medidas que cada subclase calcula al dibujarse. Los colores, la fuente,
 * el trazo y los factores de tamano se leen de las preferencias al crearla.
 */
public abstract class Figure implements Visitable {

	private String id;
	private String expresion;
	private Figure parent;
	/**
	 * Children in display order; agregarFigura also sets their parent, and getFiguras hands out
	 * this same list.
	 */
	protected List figuras = new Vector();

	/** Medidas del texto y del espacio libre, calculadas por cada subclase. */
	protected double altoTextoMinimo;
	protected double anchoTextoMinimo;
	protected double altoLibre;
	protected double anchoLibre;
	/** Contorno propio de la figura, sin sus figuras internas; se asigna al dibujar. */
	protected Shape contorno;
	protected DimensionNS tamano;

	private Point2D donde = new Point2D.Double(0, 0);
	private DimensionNS minimumSize;
	private boolean drawAddSign;
	private Point2D mouseOverPoint;

	private Color borderColor;
	private Color fontColor;
	private Font fuente;
	private double strokeWidth;
	private double factorAlto;
	private double factorAncho;

	public Figure(String expresion, String id) {
		this.expresion = expresion;
		this.id = id;
		// Preferences are read once here, so later preference changes reach only figures created
		// afterwards.
		NessiPreferences np = new NessiPreferences();
		borderColor = np.getNormalBorderColor();
		fontColor = np.getLienzoFontColor();
		fuente = np.getLienzoFont();
		strokeWidth = np.getStrokeWidth();
		factorAlto = np.getHeightFactor();
		factorAncho = np.getWidthFactor();
	}

	public abstract void dibujar(Graphics2D g2d);

	public abstract DimensionNS getSize(Graphics2D g2d);

	public String getId() {
		return id;
	}

	public String getExpresion() {
		return expresion;
	}

	public void setExpresion(String expresion) {
		this.expresion = expresion;
	}

	/**
	 * Null para una figura del primer nivel; si no, el ciclo o la rama de decision que la contiene.
	 */
	public Figure getParent() {
		return parent;
	}

	public List getFiguras() {
		return figuras;
	}

	/**
	 * Agrega una figura interna, al final, y se hace su padre.
	 */
	public void agregarFigura(Figure f) {
		f.parent = this;
		figuras.add(f);
	}

	public boolean esHoja() {
		return figuras.isEmpty();
	}

	/**
	 * Verdadero solo sobre el contorno propio de la figura, no sobre sus figuras internas.
	 */
	public boolean contains(Point2D p) {
		// False until the first dibujar assigns contorno.
		return contorno != null && contorno.contains(p);
	}

	public void acept(VisitorReflectivo v) {
		v.visit(this);
	}

	public void dibujarEn(Point2D p) {
		donde = p;
	}

	public Point2D dondeDibujar() {
		return donde;
	}

	public DimensionNS getMinimumSize() {
		return minimumSize;
	}

	public void setMinimumWidth(double width) {
		// A new minimum starts at 0×0, so the side not set stays 0 and does not raise the measured
		// size.
		if (minimumSize == null)
			minimumSize = new DimensionNS();
		minimumSize.setWidth(width);
	}

	public void setMinimumHeight(double height) {
		if (minimumSize == null)
			minimumSize = new DimensionNS();
		minimumSize.setHeight(height);
	}

	/**
	 * Olvida el tamano minimo de esta figura y de todas sus figuras internas, para que el lienzo
	 * las mida de nuevo desde su texto.
	 */
	public void borrarTamanoMinimo() {
		minimumSize = null;
		// Recursive, so nested figures stretched by an earlier layout are measured again from
		// their text.
		for (Iterator it = figuras.iterator(); it.hasNext();)
			((Figure) it.next()).borrarTamanoMinimo();
	}

	public double getFactorAlto() {
		return factorAlto;
	}

	public double getFactorAncho() {
		return factorAncho;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Stroke getStroke() {
		// A new stroke on each call, from the width read at construction.
		return new BasicStroke((float) strokeWidth);
	}

	public Font getFuente() {
		return fuente;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public boolean getDrawAddSign() {
		return drawAddSign;
	}

	public void setDrawAddSign(boolean drawAddSign) {
		this.drawAddSign = drawAddSign;
	}

	public Point2D getMouseOverPoint() {
		return mouseOverPoint;
	}

	public void setMouseOverPoint(Point2D mouseOverPoint) {
		this.mouseOverPoint = mouseOverPoint;
	}

	/**
	 * Donde se agrega una figura nueva si se hace clic en el punto: 0 es bajo esta figura.
	 */
	public int getAddFigureInfo(Point2D p2d) {
		// Figures with several insertion places override this; the default always answers below
		// this figure.
		return 0;
	}

	/**
	 * Dibuja el signo "+" que marca donde iria una figura nueva: una linea gruesa de ancho width
	 * sobre el punto at, con un circulo de diametro height y una cruz en su centro.
	 */
	protected void drawAddSign(Graphics2D g2d, Point2D at, double width, double height) {
		double x = at.getX() + width / 2;
		double y = at.getY();
		double r = height / 2;
		g2d.setColor(getBorderColor());
		// The bar is at least 3 wide, and twice the stroke for thicker strokes.
		g2d.setStroke(new BasicStroke((float) Math.max(3, strokeWidth * 2)));
		g2d.draw(new Line2D.Double(at.getX(), y, at.getX() + width, y));
		Ellipse2D circulo = new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
		// The white fill hides the bar inside the circle before the outline and cross are drawn
		// over it.
		g2d.setColor(Color.white);
		g2d.fill(circulo);
		g2d.setColor(getBorderColor());
		g2d.setStroke(getStroke());
		g2d.draw(circulo);
		g2d.draw(new Line2D.Double(x - r / 2, y, x + r / 2, y));
		g2d.draw(new Line2D.Double(x, y - r / 2, x, y + r / 2));
	}
}
