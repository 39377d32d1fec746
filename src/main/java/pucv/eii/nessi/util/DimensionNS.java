package pucv.eii.nessi.util;

/**
 * Ancho y alto de una figura, en precision doble.
 */
public class DimensionNS {
	private double width;
	private double height;

	/**
	 * Starts at 0×0; Figure's minimum-size setters fill in one side at a time from here.
	 */
	public DimensionNS() {
		this(0, 0);
	}

	public DimensionNS(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Agranda cada lado hasta el de la otra dimension cuando este es mayor. Un argumento null no
	 * cambia nada.
	 */
	public void join(DimensionNS other) {
		if (other != null) {
			// Each side is taken separately, so the result can mix width and height from different
			// dimensions.
			width = Math.max(width, other.getWidth());
			height = Math.max(height, other.getHeight());
		}
	}
}
