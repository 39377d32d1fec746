package pucv.eii.nessi.gui.diagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pucv.eii.nessi.controller.NessiPreferences;
import pucv.eii.nessi.gui.diagram.events.LienzoEvent;
import pucv.eii.nessi.gui.diagram.events.LienzoListener;
import pucv.eii.nessi.structure.Algorithm;
import pucv.eii.nessi.structure.DecisionFalse;
import pucv.eii.nessi.structure.DecisionTrue;
import pucv.eii.nessi.structure.Command;
import pucv.eii.nessi.structure.Decision;
import pucv.eii.nessi.structure.DoWhileIteration;
import pucv.eii.nessi.structure.Operation;
import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.structure.WhileDoIteration;
import pucv.eii.nessi.structure.WriteData;
import pucv.eii.nessi.util.DimensionNS;

/**
 * <b>Lienzo de figuras.</b><br>
 * Dibuja el algoritmo como un diagrama de Nassi-Shneiderman, con el comentario del algoritmo en un
 * campo editable sobre las figuras, y entrega a sus listeners los eventos que produce el mouse.
 * Modos: 0 normal, 1 agregar, 2 editar, 3 ejecutando, 4 borrar, 5 mover.
 */
public class Lienzo extends JPanel {

    private List figuras = new Vector();
    private List listeners = new Vector();
    private int mode = 0;
    private boolean drawAddSign = false;
    private Algorithm algoritmo;
    private Dimension ultimoTamano;

    private NessiPreferences np = new NessiPreferences();
    private JTextField comentario = new JTextField(30);
    private JPanel panelComentario = new JPanel(new BorderLayout(5, 0));
    /** Figura vacia que solo dibuja el signo para agregar al inicio del diagrama. */
    private Figure signoInicio = new FigCommand("", null);

    public Lienzo() {
        super(new BorderLayout());
        setBackground(Color.white);
        panelComentario.setOpaque(false);
        panelComentario.setBorder(BorderFactory.createEmptyBorder(
            np.getBorderDistance(), np.getBorderDistance(), 0, np.getBorderDistance()));
        panelComentario.add(new JLabel("Comment:"), BorderLayout.WEST);
        panelComentario.add(comentario, BorderLayout.CENTER);
        add(panelComentario, BorderLayout.NORTH);
        // The start sign takes this figure's border colour, so it shows in the add colour.
        signoInicio.setBorderColor(np.getAddBorderColor());

        // El comentario cambiado se entrega al presionar Enter o al dejar el campo.
        comentario.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comentarioEditado();
            }
        });
        comentario.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                comentarioEditado();
            }
        });

        LienzoMouseSensor sensor = new LienzoMouseSensor(this);
        addMouseListener(sensor);
        addMouseMotionListener(sensor);
    }

    private void comentarioEditado() {
        // A null algorithm or comment counts as "", so an unchanged field fires nothing on Enter
        // or on focus loss.
        String anterior = algoritmo == null || algoritmo.getComment() == null ? "" : algoritmo.getComment();
        if (!comentario.getText().equals(anterior)) {
            LienzoEvent le = new LienzoEvent(this, LienzoEvent.COMMENT);
            le.put("new_comment", comentario.getText());
            processLienzoEvent(le);
        }
    }

    /**
     * Rehace las figuras a partir de las operaciones del algoritmo y muestra su comentario.
     */
    public void setAlgorithm(Algorithm alg) {
        this.algoritmo = alg;
        // A new list rather than clearing, so a list taken earlier from getFigures keeps the old
        // figures.
        figuras = new Vector();
        for (Iterator it = alg.getOperaciones().iterator(); it.hasNext();)
            figuras.add(crearFigura((Operation) it.next()));
        comentario.setText(alg.getComment() == null ? "" : alg.getComment());
        revalidate();
        repaint();
    }

    /**
     * Crea la figura de una operacion, con las figuras de todas sus operaciones internas.
     */
    private Figure crearFigura(Operation op) {
        Figure f;
        if (op instanceof Decision)
            f = new FigDecision(op.getExpresion(), op.getId());
        else if (op instanceof DecisionTrue || op instanceof DecisionFalse)
            f = new FigDecisionTrue(op.getExpresion(), op.getId());
        else if (op instanceof WhileDoIteration)
            f = new FigWhileDoIteration(op.getExpresion(), op.getId());
        else if (op instanceof DoWhileIteration)
            f = new FigDoWhileIteration(op.getExpresion(), op.getId());
        else if (op instanceof ReadData) {
            f = new FigReadData(op.getExpresion(), op.getId());
            ((FigReadData) f).setLocalizedReadString("Read");
        } else if (op instanceof WriteData) {
            f = new FigWriteData(op.getExpresion(), op.getId());
            ((FigWriteData) f).setLocalizedWriteString("Write");
        } else
            f = new FigCommand(op.getExpresion(), op.getId());
        // Children follow the operation's own order, which for a Decision puts the false branch
        // first, as FigDecision reads them.
        for (Iterator it = op.getOperaciones().iterator(); it.hasNext();)
            f.agregarFigura(crearFigura((Operation) it.next()));
        return f;
    }

    public List getFigures() {
        return figuras;
    }

    /**
     * Busca en profundidad la figura con el id dado; null si no esta.
     */
    public static Figure findFigure(String id, List figures) {
        for (Iterator it = figures.iterator(); it.hasNext();) {
            Figure f = (Figure) it.next();
            // id must not be null; a figure with a null id never matches.
            if (id.equals(f.getId()))
                return f;
            // Depth first: a figure's inner figures are searched before its later siblings.
            Figure interna = findFigure(id, f.getFiguras());
            if (interna != null)
                return interna;
        }
        return null;
    }

    public Figure getFigureAt(Point2D p) {
        MouseLocator ml = new MouseLocator(p);
        ml.localizarEn(figuras);
        return ml.getEncontrada();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Da al borde de la figura el color del modo actual.
     */
    public void addHighlightTo(Figure f) {
        if (f == null)
            return;
        // Mode numbers are those of the class comment; any other mode gets the normal colour.
        switch (mode) {
            case 1: f.setBorderColor(np.getAddBorderColor()); break;
            case 2: f.setBorderColor(np.getEditBorderColor()); break;
            case 3: f.setBorderColor(np.getExeBorderColor()); break;
            case 4: f.setBorderColor(np.getDeleteBorderColor()); break;
            case 5: f.setBorderColor(np.getMoveBorderColor()); break;
            default: f.setBorderColor(np.getNormalBorderColor());
        }
    }

    /**
     * Devuelve a la figura su color normal y le quita el signo de agregar.
     */
    public void cleanHighlightOf(Figure f) {
        if (f == null)
            return;
        f.setBorderColor(np.getNormalBorderColor());
        f.setDrawAddSign(false);
    }

    /**
     * Muestra u oculta el signo para agregar al inicio del diagrama.
     */
    public void setDrawAddSign(boolean drawAddSign) {
        this.drawAddSign = drawAddSign;
    }

    public void addLienzoListener(LienzoListener l) {
        listeners.add(l);
    }

    public void processLienzoEvent(LienzoEvent le) {
        // Iterates over a copy, so a listener may add listeners during dispatch.
        for (Iterator it = new Vector(listeners).iterator(); it.hasNext();)
            ((LienzoListener) it.next()).lienzoEventFired(le);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Un diagrama de otro tamano (por ejemplo tras editar) cambia el tamano preferido.
        Dimension tamano = getPreferredSize();
        // Revalidates only when the size changed, not on every paint.
        if (!tamano.equals(ultimoTamano)) {
            ultimoTamano = tamano;
            revalidate();
        }
        dibujarFiguras((Graphics2D) g);
    }

    /**
     * Dibuja las figuras de arriba hacia abajo, bajo el comentario y a la distancia del borde, todas
     * tan anchas como la mas ancha. Devuelve el tamano del diagrama.
     */
    private DimensionNS dibujarFiguras(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setFont(np.getLienzoFont());
        double borde = np.getBorderDistance();
        double ancho = 0;
        for (Iterator it = figuras.iterator(); it.hasNext();) {
            Figure f = (Figure) it.next();
            // Clearing first drops widths set by the previous layout, so the diagram can shrink
            // after an edit.
            f.borrarTamanoMinimo();
            ancho = Math.max(ancho, f.getSize(g2d).getWidth());
        }
        double y = panelComentario.getPreferredSize().getHeight() + borde;
        double inicio = y;
        for (Iterator it = figuras.iterator(); it.hasNext();) {
            Figure f = (Figure) it.next();
            // Each top-level figure is stretched to the widest one before it draws.
            f.setMinimumWidth(ancho);
            f.dibujarEn(new Point2D.Double(borde, y));
            f.dibujar(g2d);
            // Measured after setMinimumWidth, so each step uses the height of the stretched
            // figure.
            y += f.getSize(g2d).getHeight();
        }
        if (drawAddSign) {
            double alto = g2d.getFontMetrics().getHeight();
            signoInicio.drawAddSign(g2d, new Point2D.Double(borde, inicio),
                                    ancho > 0 ? ancho : alto * 10, alto);
        }
        return new DimensionNS(ancho, y - inicio);
    }

    /**
     * Cubre el comentario y todo el diagrama con su borde; se mide dibujando en una imagen aparte.
     */
    public Dimension getPreferredSize() {
        // A 1×1 image supplies font metrics for measuring without a screen; what is drawn on it is
        // discarded.
        Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        DimensionNS diagrama = dibujarFiguras(g2d);
        g2d.dispose();
        int borde = np.getBorderDistance();
        Dimension comentarioSize = panelComentario.getPreferredSize();
        // Example: a diagram 200×300, border 10 and comment 150×25 give 220×345.
        return new Dimension(
            (int) Math.ceil(Math.max(diagrama.getWidth() + 2 * borde, comentarioSize.getWidth())),
            (int) Math.ceil(comentarioSize.getHeight() + diagrama.getHeight() + 2 * borde));
    }
}
