/*
 * A preferences dialog that reads the current settings from a NessiPreferences instance into its
 * protected fields, builds four tabs (Interpreter, Font, Colors, Expert) seeded from those fields,
 * and writes edited values back only when Save is pressed. The constructor must load the fields
 * before calling initComponents, because every widget takes its starting state from them. Colour
 * buttons open a JColorChooser and, on a non-null pick, update both the matching colour field and
 * its swatch. The font controls rebuild the shared fuente field through updateFontSample. Save,
 * Cancel and Reset each end by disposing the dialog, and only Save and Reset write to the
 * preferences object.
 */
package pucv.eii.nessi.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pucv.eii.nessi.controller.NessiPreferences;

/**
 * Ventana de preferencias de Nessi.
 */
public class PreferencesGUI extends JDialog
{

    /**
     * Objeto que maneja las preferencias de Nessi.
     */
    protected NessiPreferences np;
    /**
     * Fuente a ser usada.
     */
    protected Font fuente;
    /**
     * Color de la fuente.
     */
    protected Color fontColor;
    /**
     * Factor de altura para los nodos.
     */
    protected double heightFactor;
    /**
     * Factor de ancho para los nodos.
     */
    protected double widthFactor;
    /**
     * Distancia entre los nodos y borde del lienzo.
     */
    protected int borderDistance;
    /**
     * Ancho de los trazos.
     */
    protected double strokeWidth;
    /**
     * Color del borde del lienzo en modo normal.
     */
    protected Color borderColor;
    /**
     * Color del borde del lienzo en modo añadir.
     */
    protected Color addModeColor;
    /**
     * Color del borde del lienzo en modo borrar.
     */
    protected Color deleteModeColor;
    /**
     * Color del borde del lienzo en modo editar.
     */
    protected Color editModeColor;
    /**
     * Color del borde del lienzo en modo mover.
     */
    protected Color moveModeColor;
    /**
     * Color del borde del lienzo en modo ejecutar.
     */
    protected Color exeModeColor;
    /**
     * Maximo de instrucciones permitidas para el interprete.
     */
    protected int maxInstructions;
    /**
     * Retardo para la ejecucion de las instrucciones cuando se ejecuta en modo continuo.
     */
    protected int interpreterDelay;
    /**
     * Modo principal de edicion de las operaciones.
     */
    protected boolean oneClickEdit;
    /**
     * Muestra dialogos con informacion de resultados de la ejecucion.
     */
    protected boolean showOutputDialogs;
    /**
     * Muestra dialogos con informacion sobre errores del flujo de ejecucion.
     */
    protected boolean showErrorDialogs;
    /**
     * true hace que Nessi use el operador do-while, Nassi-Shneiderman style en caso contrario.
     */
    protected boolean doWhileOrRepeatUntil;
    //Fin preferencias.
    /**
     * Arreglo con la familia de fuentes disponibles.
     */
    private String[] fuentes = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    /**
     * Color temporal usado para acceso en todo el codigo.
     */
    private Color tempColor;
    /**
     * The widget references below stay null until initComponents creates them. Every listener that
     * reads them is registered inside initComponents, so no handler can run before the widgets
     * exist.
     */
    private JPanel behaviourPanel;
    private JButton addModeBorderColorButton;
    private JPanel addModeBorderColorPanel;
    private JTextField addModeBorderColorTextField;
    private JCheckBox boldCheckBox;
    private JPanel borderDistancePanel;
    private JTextField borderDistanceTextField;
    private JPanel buttonsPanel;
    private JButton cancelButton;
    private JPanel colorsPanel;
    private JPanel debugPanel;
    private JPanel delayPanel;
    private JSlider delaySlider;
    private JTextField delayTextField;
    private JButton deleteModeBorderColorButton;
    private JPanel deleteModeBorderColorPanel;
    private JTextField deleteModeBorderColorTextField;
    private JRadioButton doWhileRadioButton;
    private JButton editModeBorderColorButton;
    private JPanel editModeBorderColorPanel;
    private JTextField editModeBorderColorTextField;
    private JButton exeModeBorderColorButton;
    private JPanel exeModeBorderColorPanel;
    private JTextField exeModeBorderColorTextField;
    private JPanel expertPanel;
    private JButton fontColorButton;
    private JPanel fontColorPanel;
    private JTextField fontColorTextField;
    private JComboBox fontNameComboBox;
    private JPanel fontPanel;
    private JLabel fontSampleLabel;
    private JPanel fontSelectionPanel;
    private JComboBox fontSizeComboBox;
    private JPanel heightFPanel;
    private JTextField heightFactorTextField;
    private JPanel instructionsPanel;
    private JTextField instructionsTextField;
    private JPanel interpreterPanel;
    private JCheckBox italicCheckBox;
    private JLabel delayLabel;
    private JLabel behaviourLabel;
    private JLabel heightFactorLabel;
    private JLabel widthFactorLabel;
    private JLabel instructionsLabel;
    private JLabel fontNameLabel;
    private JLabel fontSizeLabel;
    private JLabel borderDistanceLabel;
    private JLabel strokeWidthLabel;
    private JTabbedPane tabbedPane;
    private JButton moveModeBorderColorButton;
    private JPanel moveModeBorderColorPanel;
    private JTextField moveModeBorderColorTextField;
    private JButton normalBorderColorButton;
    private JPanel normalBorderColorPanel;
    private JTextField normalBorderColorTextField;
    private JCheckBox oneClickCheckBox;
    private JPanel oneClickPanel;
    private JRadioButton repeatUntilRadioButton;
    private JButton resetButton;
    private JButton saveButton;
    private JCheckBox showErrorDialogsCheckBox;
    private JCheckBox showOutputDialogsCheckBox;
    private JPanel strokeWidthPanel;
    private JTextField strokeWidthTextField;
    private ButtonGroup whileUntilButtonGroup;
    private JPanel widthFPanel;
    private JTextField widthFactorTextField;

    /**
     * Creates new form PreferencesGUI
     *
     * @param parent la ventana principal
     * @param modal  volvera modal la ventana
     */
    public PreferencesGUI(Frame parent, boolean modal)
    {
        // The parent frame owns the dialog, and the modal flag decides whether showing it blocks
        // input to that frame.
        super(parent, modal);

        //Preferencias actuales.
        this.np = new NessiPreferences();
        this.fuente = np.getLienzoFont();
        this.fontColor = np.getLienzoFontColor();
        this.heightFactor = np.getHeightFactor();
        this.widthFactor = np.getWidthFactor();
        this.borderDistance = np.getBorderDistance();
        this.strokeWidth = np.getStrokeWidth();
        this.borderColor = np.getNormalBorderColor();
        this.addModeColor = np.getAddBorderColor();
        this.deleteModeColor = np.getDeleteBorderColor();
        this.editModeColor = np.getEditBorderColor();
        this.moveModeColor = np.getMoveBorderColor();
        this.exeModeColor = np.getExeBorderColor();
        this.maxInstructions = np.getMaxInstructions();
        this.interpreterDelay = np.getInterpreterDelay();
        this.oneClickEdit = np.getOneClickEdit();
        this.showOutputDialogs = np.getShowOutputDialogs();
        this.showErrorDialogs = np.getShowErrorDialogs();
        this.doWhileOrRepeatUntil = np.getDoWhileOrRepeatUntil();

        // This must come after the field loading above, since the sliders, text fields, check
        // boxes, swatches and combo selections are all set from those fields.
        initComponents();
    }

    /**
     * Inicializa los componentes de la ventana.
     */
    private void initComponents()
    {

        // All widgets are created first and configured afterwards, so a configuration step may
        // safely refer to any widget, even one placed later in the layout.
        whileUntilButtonGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        interpreterPanel = new JPanel();
        delayPanel = new JPanel();
        delayLabel = new JLabel();
        delaySlider = new JSlider();
        delayTextField = new JTextField();
        instructionsPanel = new JPanel();
        instructionsLabel = new JLabel();
        instructionsTextField = new JTextField();
        debugPanel = new JPanel();
        showOutputDialogsCheckBox = new JCheckBox();
        showErrorDialogsCheckBox = new JCheckBox();
        fontPanel = new JPanel();
        fontColorPanel = new JPanel();
        fontColorTextField = new JTextField();
        fontColorButton = new JButton();
        fontSelectionPanel = new JPanel();
        fontNameLabel = new JLabel();
        fontNameComboBox = new JComboBox<>();
        fontSizeLabel = new JLabel();
        fontSizeComboBox = new JComboBox<>();
        boldCheckBox = new JCheckBox();
        italicCheckBox = new JCheckBox();
        fontSampleLabel = new JLabel();
        colorsPanel = new JPanel();
        normalBorderColorPanel = new JPanel();
        normalBorderColorTextField = new JTextField();
        normalBorderColorButton = new JButton();
        addModeBorderColorPanel = new JPanel();
        addModeBorderColorTextField = new JTextField();
        addModeBorderColorButton = new JButton();
        deleteModeBorderColorPanel = new JPanel();
        deleteModeBorderColorTextField = new JTextField();
        deleteModeBorderColorButton = new JButton();
        editModeBorderColorPanel = new JPanel();
        editModeBorderColorTextField = new JTextField();
        editModeBorderColorButton = new JButton();
        moveModeBorderColorPanel = new JPanel();
        moveModeBorderColorTextField = new JTextField();
        moveModeBorderColorButton = new JButton();
        exeModeBorderColorPanel = new JPanel();
        exeModeBorderColorTextField = new JTextField();
        exeModeBorderColorButton = new JButton();
        expertPanel = new JPanel();
        heightFPanel = new JPanel();
        heightFactorLabel = new JLabel();
        heightFactorTextField = new JTextField();
        widthFPanel = new JPanel();
        widthFactorLabel = new JLabel();
        widthFactorTextField = new JTextField();
        borderDistancePanel = new JPanel();
        borderDistanceLabel = new JLabel();
        borderDistanceTextField = new JTextField();
        strokeWidthPanel = new JPanel();
        strokeWidthLabel = new JLabel();
        strokeWidthTextField = new JTextField();
        oneClickPanel = new JPanel();
        oneClickCheckBox = new JCheckBox();
        behaviourPanel = new JPanel();
        behaviourLabel = new JLabel();
        doWhileRadioButton = new JRadioButton();
        repeatUntilRadioButton = new JRadioButton();
        buttonsPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        resetButton = new JButton();

        // Closing the window from its frame disposes it without writing anything to np, which has
        // the same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Preferences");
        // Stacks the delay, instruction-limit and dialog-option rows vertically inside the
        // Interpreter tab.
        interpreterPanel.setLayout(new BoxLayout(interpreterPanel, BoxLayout.Y_AXIS));

        delayPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        delayLabel.setText("Delay in milliseconds");
        delayPanel.add(delayLabel);

        // With the default minimum of 0 and a maximum of 5000, ticks every 1000 give six marks: 0,
        // 1000, 2000, 3000, 4000 and 5000 milliseconds.
        delaySlider.setMajorTickSpacing(1000);
        delaySlider.setMaximum(5000);
        delaySlider.setPaintTicks(true);
        // The value is set before the change listener is attached, so setup does not trigger
        // delaySliderStateChanged. A JSlider clamps the value into its range, so a stored delay of
        // 7000 would show the knob at 5000 while the text field below still shows 7000.
        delaySlider.setValue(interpreterDelay);
        // Keeps the text field in step with the slider as it moves. The sync runs one way only, so
        // typing in the text field does not move the slider.
        delaySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt)
            {
                delaySliderStateChanged(evt);
            }
        });
        delayPanel.add(delaySlider);

        delayTextField.setColumns(3);
        // Save reads this text field, not the slider, so whatever the field holds when Save is
        // pressed is what gets stored.
        delayTextField.setText(Integer.toString(interpreterDelay));
        delayPanel.add(delayTextField);

        interpreterPanel.add(delayPanel);

        instructionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        instructionsLabel.setText("Max. Instructions");
        instructionsPanel.add(instructionsLabel);

        instructionsTextField.setColumns(5);
        // Shown as plain text and parsed with Integer.parseInt only when Save is pressed, so
        // nothing is validated while the user types.
        instructionsTextField.setText(Integer.toString(maxInstructions));
        instructionsPanel.add(instructionsTextField);

        interpreterPanel.add(instructionsPanel);

        debugPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The check box starts from the stored flag. Its state is read back directly from the
        // widget when Save is pressed.
        showOutputDialogsCheckBox.setSelected(showOutputDialogs);
        showOutputDialogsCheckBox.setText("Show output dialogs");
        showOutputDialogsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showOutputDialogsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        debugPanel.add(showOutputDialogsCheckBox);

        showErrorDialogsCheckBox.setSelected(showErrorDialogs);
        showErrorDialogsCheckBox.setText("Show error dialogs");
        showErrorDialogsCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showErrorDialogsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        debugPanel.add(showErrorDialogsCheckBox);

        interpreterPanel.add(debugPanel);

        tabbedPane.addTab("Interpreter", interpreterPanel);

        fontPanel.setLayout(new BorderLayout());

        // Each colour row pairs a non-editable text field, used only as a swatch through its
        // background, with a Change button that opens the colour chooser.
        fontColorPanel.setBorder(BorderFactory.createTitledBorder("Font Color"));

        fontColorTextField.setBackground(fontColor);
        // Two columns keep the swatch small; its text is never set or read.
        fontColorTextField.setColumns(2);
        fontColorTextField.setEditable(false);
        fontColorPanel.add(fontColorTextField);

        fontColorButton.setText("Change");
        fontColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                fontColorButtonActionPerformed(evt);
            }
        });
        fontColorPanel.add(fontColorButton);

        fontPanel.add(fontColorPanel, BorderLayout.NORTH);

        fontSelectionPanel.setBorder(BorderFactory.createTitledBorder("Font"));

        fontNameLabel.setText("Font");
        fontSelectionPanel.add(fontNameLabel);

        // The model lists the font families installed on this machine, read once when the dialog
        // object is created through the fuentes initializer.
        fontNameComboBox.setModel(new DefaultComboBoxModel<>(fuentes));
        // The selection is set before the listener is attached, so no handler runs here. If the
        // stored family is not in the list, the non-editable combo keeps its default selection.
        // updateFontSample at the end of this tab then rebuilds fuente from whatever the combo
        // shows.
        fontNameComboBox.setSelectedItem(fuente.getFamily());
        fontNameComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                fontNameComboBoxActionPerformed(evt);
            }
        });
        fontSelectionPanel.add(fontNameComboBox);

        fontSizeLabel.setText("Size");
        fontSelectionPanel.add(fontSizeLabel);

        // Sizes are stored as strings. updateFontSample turns the selected entry back into an int
        // with Integer.decode, so for example "14" gives 14.
        fontSizeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"8", "9", "10", "12", "14", "16", "18", "20", "24", "28", "32"}));
        // The stored size is matched by its string form. For a size of 12, "12" is found and
        // selected. A size such as 11 is not in the list, so the combo's existing selection
        // remains.
        fontSizeComboBox.setSelectedItem(String.valueOf(fuente.getSize()));
        fontSizeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                fontSizeComboBoxActionPerformed(evt);
            }
        });
        fontSelectionPanel.add(fontSizeComboBox);

        boldCheckBox.setText("Bold");
        boldCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        boldCheckBox.setMargin(new Insets(0, 0, 0, 0));
        // A new check box starts unselected, so only the bold case needs an explicit call.
        if (fuente.isBold())
        {
            boldCheckBox.setSelected(true);
        }
        // Toggling bold rebuilds the whole sample font from every font control, not just its
        // style.
        boldCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                boldCheckBoxActionPerformed(evt);
            }
        });
        fontSelectionPanel.add(boldCheckBox);

        italicCheckBox.setText("Italic");
        italicCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        italicCheckBox.setMargin(new Insets(0, 0, 0, 0));
        if (fuente.isItalic())
        {
            italicCheckBox.setSelected(true);
        }
        italicCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                italicCheckBoxActionPerformed(evt);
            }
        });
        fontSelectionPanel.add(italicCheckBox);

        fontPanel.add(fontSelectionPanel, BorderLayout.CENTER);

        // The stored font and colour are applied first. The following updateFontSample call then
        // replaces fuente with one built from the combos and check boxes. It has to run here,
        // after the bold and italic boxes have received their initial state.
        fontSampleLabel.setFont(fuente);
        fontSampleLabel.setForeground(fontColor);
        fontSampleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fontSampleLabel.setText("Sample");
        updateFontSample();
        fontPanel.add(fontSampleLabel, BorderLayout.SOUTH);

        tabbedPane.addTab("Font", fontPanel);

        // Three rows by two columns hold the six colour panels in the order they are added: normal
        // and add, then delete and edit, then move and execution.
        colorsPanel.setLayout(new GridLayout(3, 2));

        normalBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Normal Border Color"));

        // The swatch shows the colour loaded from preferences. Later picks repaint it through the
        // matching button handler.
        normalBorderColorTextField.setBackground(borderColor);
        normalBorderColorTextField.setColumns(2);
        normalBorderColorTextField.setEditable(false);
        normalBorderColorPanel.add(normalBorderColorTextField);

        normalBorderColorButton.setText("Change");
        normalBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                normalBorderColorButtonActionPerformed(evt);
            }
        });
        normalBorderColorPanel.add(normalBorderColorButton);

        colorsPanel.add(normalBorderColorPanel);

        addModeBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Add Mode Border Color"));

        // Same swatch-and-button pattern as the normal border row, backed by the addModeColor
        // field.
        addModeBorderColorTextField.setBackground(addModeColor);
        addModeBorderColorTextField.setColumns(2);
        addModeBorderColorTextField.setEditable(false);
        addModeBorderColorPanel.add(addModeBorderColorTextField);

        addModeBorderColorButton.setText("Change");
        addModeBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                addModeBorderColorButtonActionPerformed(evt);
            }
        });
        addModeBorderColorPanel.add(addModeBorderColorButton);

        colorsPanel.add(addModeBorderColorPanel);

        deleteModeBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Delete Mode Border Color"));

        // Backed by deleteModeColor. The chosen colour lives in that field until Save writes it to
        // np.
        deleteModeBorderColorTextField.setBackground(deleteModeColor);
        deleteModeBorderColorTextField.setColumns(2);
        deleteModeBorderColorTextField.setEditable(false);
        deleteModeBorderColorPanel.add(deleteModeBorderColorTextField);

        deleteModeBorderColorButton.setText("Change");
        deleteModeBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                deleteModeBorderColorButtonActionPerformed(evt);
            }
        });
        deleteModeBorderColorPanel.add(deleteModeBorderColorButton);

        colorsPanel.add(deleteModeBorderColorPanel);

        editModeBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Edit Mode Border Color"));

        // Backed by editModeColor.
        editModeBorderColorTextField.setBackground(editModeColor);
        editModeBorderColorTextField.setColumns(2);
        editModeBorderColorTextField.setEditable(false);
        editModeBorderColorPanel.add(editModeBorderColorTextField);

        editModeBorderColorButton.setText("Change");
        editModeBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                editModeBorderColorButtonActionPerformed(evt);
            }
        });
        editModeBorderColorPanel.add(editModeBorderColorButton);

        colorsPanel.add(editModeBorderColorPanel);

        moveModeBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Move Mode Border Color"));

        // Backed by moveModeColor.
        moveModeBorderColorTextField.setBackground(moveModeColor);
        moveModeBorderColorTextField.setColumns(2);
        moveModeBorderColorTextField.setEditable(false);
        moveModeBorderColorPanel.add(moveModeBorderColorTextField);

        moveModeBorderColorButton.setText("Change");
        moveModeBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                moveModeBorderColorButtonActionPerformed(evt);
            }
        });
        moveModeBorderColorPanel.add(moveModeBorderColorButton);

        colorsPanel.add(moveModeBorderColorPanel);

        exeModeBorderColorPanel.setBorder(BorderFactory.createTitledBorder("Execution Mode Border Color"));

        // Backed by exeModeColor, the last of the six cells in the grid.
        exeModeBorderColorTextField.setBackground(exeModeColor);
        exeModeBorderColorTextField.setColumns(2);
        exeModeBorderColorTextField.setEditable(false);
        exeModeBorderColorPanel.add(exeModeBorderColorTextField);

        exeModeBorderColorButton.setText("Change");
        exeModeBorderColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                exeModeBorderColorButtonActionPerformed(evt);
            }
        });
        exeModeBorderColorPanel.add(exeModeBorderColorButton);

        colorsPanel.add(exeModeBorderColorPanel);

        tabbedPane.addTab("Colors", colorsPanel);

        // The Expert tab stacks its rows vertically: the two node factors, border distance, stroke
        // width, one-click editing and the loop-style choice.
        expertPanel.setLayout(new BoxLayout(expertPanel, BoxLayout.Y_AXIS));

        heightFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        heightFactorLabel.setText("Height Factor");
        heightFPanel.add(heightFactorLabel);

        heightFactorTextField.setColumns(5);
        // Double.toString renders a value such as 1.5 as "1.5". Save parses it back with
        // Double.parseDouble, so the round trip keeps the value unchanged.
        heightFactorTextField.setText(Double.toString(heightFactor));
        heightFPanel.add(heightFactorTextField);

        expertPanel.add(heightFPanel);

        widthFPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        widthFactorLabel.setText("Width Factor");
        widthFPanel.add(widthFactorLabel);

        widthFactorTextField.setColumns(5);
        widthFactorTextField.setText(Double.toString(widthFactor));
        widthFPanel.add(widthFactorTextField);

        expertPanel.add(widthFPanel);

        borderDistancePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        borderDistanceLabel.setText("Distance to Border");
        borderDistancePanel.add(borderDistanceLabel);

        borderDistanceTextField.setColumns(5);
        // Integer settings use Integer.toString here and Integer.parseInt on Save. Text such as
        // "10.5" would fail that parse.
        borderDistanceTextField.setText(Integer.toString(borderDistance));
        borderDistancePanel.add(borderDistanceTextField);

        expertPanel.add(borderDistancePanel);

        strokeWidthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        strokeWidthLabel.setText("Stroke Width");
        strokeWidthPanel.add(strokeWidthLabel);

        strokeWidthTextField.setColumns(5);
        strokeWidthTextField.setText(Double.toString(strokeWidth));
        strokeWidthPanel.add(strokeWidthTextField);

        expertPanel.add(strokeWidthPanel);

        oneClickPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Like the debug check boxes, this one is only read on Save and never copied back into
        // oneClickEdit.
        oneClickCheckBox.setSelected(oneClickEdit);
        oneClickCheckBox.setText("One Click Edit of Operations");
        oneClickCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        oneClickCheckBox.setMargin(new Insets(0, 0, 0, 0));
        oneClickPanel.add(oneClickCheckBox);

        expertPanel.add(oneClickPanel);

        behaviourPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The path begins with a slash, so the icon is resolved from the classpath root rather
        // than relative to this class's package.
        behaviourLabel.setIcon(new ImageIcon(getClass().getResource("/pucv/eii/nessi/gui/icons/add_do_while.png"))); // NOI18N
        behaviourLabel.setText("Behaviour:");
        behaviourPanel.add(behaviourLabel);

        // Adding both radio buttons to one group makes them mutually exclusive. The setSelected
        // calls with the flag and its negation leave exactly one of them selected at start.
        whileUntilButtonGroup.add(doWhileRadioButton);
        doWhileRadioButton.setSelected(doWhileOrRepeatUntil);
        doWhileRadioButton.setText("Do While");
        doWhileRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        doWhileRadioButton.setMargin(new Insets(0, 0, 0, 0));
        behaviourPanel.add(doWhileRadioButton);

        whileUntilButtonGroup.add(repeatUntilRadioButton);
        repeatUntilRadioButton.setSelected(!doWhileOrRepeatUntil);
        repeatUntilRadioButton.setText("Repeat Until");
        repeatUntilRadioButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        repeatUntilRadioButton.setMargin(new Insets(0, 0, 0, 0));
        behaviourPanel.add(repeatUntilRadioButton);

        expertPanel.add(behaviourPanel);

        tabbedPane.addTab("Expert", expertPanel);

        // The content pane of a JDialog uses BorderLayout by default, so the tabs sit at the top
        // and the button row at the bottom.
        getContentPane().add(tabbedPane, BorderLayout.NORTH);

        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                saveButtonActionPerformed(evt);
            }
        });
        buttonsPanel.add(saveButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonsPanel.add(cancelButton);

        resetButton.setText("Reset to default");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                resetButtonActionPerformed(evt);
            }
        });
        buttonsPanel.add(resetButton);

        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        // Sizes the dialog to its components' preferred sizes. It must run after every component
        // has been added.
        pack();
    }

    /**
     * Resetea todas las preferencias.
     *
     * @param evt
     */
    private void resetButtonActionPerformed(ActionEvent evt)
    {
        // Reset writes every default straight into np without reading any widget or field of this
        // dialog. That includes window size, position, divider location and last directory, none
        // of which this dialog shows.
        np.setGUISize(NessiPreferences.GUI_SIZE_DEFAULT);
        np.setGUIPosition(NessiPreferences.GUI_POSITION_DEFAULT);
        np.setMainDividerLocation(NessiPreferences.MAIN_DIVIDER_LOCATION_DEFAULT);
        np.setOneClickEdit(NessiPreferences.ONE_CLICK_EDIT_DEFAULT);
        np.setShowOutputDialogs(NessiPreferences.SHOW_OUTPUT_DIALOGS_DEFAULT);
        np.setShowErrorDialogs(NessiPreferences.SHOW_ERROR_DIALOGS_DEFAULT);
        np.setDoWhileOrRepeatUntil(NessiPreferences.DO_WHILE_OR_REPEAT_UNTIL_DEFAULT);
        np.setMaxInstructions(NessiPreferences.MAX_INSTRUCTIONS_DEFAULT);
        np.setInterpreterDelay(NessiPreferences.INTERPRETER_DELAY_DEFAULT);
        np.setHeightFactor(NessiPreferences.HEIGHT_FACTOR_DEFAULT);
        np.setWidthFactor(NessiPreferences.WIDTH_FACTOR_DEFAULT);
        np.setBorderDistance(NessiPreferences.BORDER_DISTANCE_DEFAULT);
        np.setStrokeWidth(NessiPreferences.STROKE_WIDTH_DEFAULT);
        np.setLastDirectory(NessiPreferences.LAST_DIRECTORY_DEFAULT);
        np.setLienzoFont(NessiPreferences.LIENZO_FONT_DEFAULT);
        np.setLienzoFontColor(NessiPreferences.LIENZO_FONT_COLOR_DEFAULT);
        np.setNormalBorderColor(NessiPreferences.NORMAL_BORDER_COLOR_DEFAULT);
        np.setAddBorderColor(NessiPreferences.ADD_BORDER_COLOR_DEFAULT);
        np.setDeleteBorderColor(NessiPreferences.DELETE_BORDER_COLOR_DEFAULT);
        np.setEditBorderColor(NessiPreferences.EDIT_BORDER_COLOR_DEFAULT);
        np.setMoveBorderColor(NessiPreferences.MOVE_BORDER_COLOR_DEFAULT);
        np.setExeBorderColor(NessiPreferences.EXE_BORDER_COLOR_DEFAULT);
        // The dialog closes right after resetting, so its widgets never display the defaults.
        // Opening a new dialog is what shows them, because its constructor reads np again.
        this.dispose();
    }

    /**
     * Cierra la ventana de preferencias.
     *
     * @param evt
     */
    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Nothing edited in the fields or widgets is written to np. Every pending change is
        // discarded along with the dialog.
        this.dispose();
    }

    /**
     * Guarda los preferencias.
     *
     * @param evt
     */
    private void saveButtonActionPerformed(ActionEvent evt)
    {
        // The six numeric values are parsed and stored in order. If one parse fails, the remaining
        // setters in this block are skipped while earlier ones are already stored. The settings
        // after the catch are still saved.
        try
        {
            np.setMaxInstructions(Integer.parseInt(instructionsTextField.getText()));
            np.setInterpreterDelay(Integer.parseInt(delayTextField.getText()));
            np.setHeightFactor(Double.parseDouble(heightFactorTextField.getText()));
            np.setWidthFactor(Double.parseDouble(widthFactorTextField.getText()));
            np.setBorderDistance(Integer.parseInt(borderDistanceTextField.getText()));
            np.setStrokeWidth(Double.parseDouble(strokeWidthTextField.getText()));
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        // fuente is the font last built by updateFontSample, so it matches the combos and style
        // boxes as they stood at their last change.
        np.setLienzoFont(fuente);
        np.setLienzoFontColor(fontColor);
        np.setNormalBorderColor(borderColor);
        np.setAddBorderColor(addModeColor);
        np.setDeleteBorderColor(deleteModeColor);
        np.setEditBorderColor(editModeColor);
        np.setMoveBorderColor(moveModeColor);
        np.setExeBorderColor(exeModeColor);
        // Unlike the colours, which live in fields, these flags are read directly from their
        // widgets at save time.
        np.setOneClickEdit(oneClickCheckBox.isSelected());
        np.setShowOutputDialogs(showOutputDialogsCheckBox.isSelected());
        np.setShowErrorDialogs(showErrorDialogsCheckBox.isSelected());
        // True is stored when the Do While button is selected. The group always has one of the two
        // selected, so otherwise Repeat Until is selected and false is stored.
        if (this.whileUntilButtonGroup.isSelected(this.doWhileRadioButton.getModel()))
        {
            np.setDoWhileOrRepeatUntil(true);
        } else
        {
            np.setDoWhileOrRepeatUntil(false);
        }
        // The dialog closes after saving. Its fields are not reused afterwards.
        this.dispose();
    }

    /**
     * Elegir el color de la fuente.
     *
     * @param evt
     */
    private void fontColorButtonActionPerformed(ActionEvent evt)
    {
        // getSelectedColor opens the chooser starting at the current colour. A null result means
        // the chooser was cancelled, so the field, swatch and sample all stay as they were.
        tempColor = getSelectedColor(fontColor, "Select Font Color");
        if (tempColor != null)
        {
            // On a real pick the swatch, the fontColor field and the sample label are updated
            // together. The colour reaches np only on Save.
            fontColorTextField.setBackground(tempColor);
            fontColor = tempColor;
            updateFontSample();
        }
    }

    /**
     * Elegir el color para la ventana principal en execution mode.
     *
     * @param evt
     */
    private void exeModeBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // tempColor is shared by every colour handler. It is safe to reuse because each handler
        // assigns it before reading it.
        tempColor = getSelectedColor(exeModeColor, "Select Execution Mode Border Color");
        if (tempColor != null)
        {
            exeModeBorderColorTextField.setBackground(tempColor);
            exeModeColor = tempColor;
        }
    }

    /**
     * Elegir el color para la ventana principal en move mode.
     *
     * @param evt
     */
    private void moveModeBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // As with the other modes, a cancelled chooser returns null and leaves moveModeColor
        // untouched.
        tempColor = getSelectedColor(moveModeColor, "Select Move Mode Border Color");
        if (tempColor != null)
        {
            moveModeBorderColorTextField.setBackground(tempColor);
            moveModeColor = tempColor;
        }
    }

    /**
     * Elegir el color para la ventana principal en edit mode.
     *
     * @param evt
     */
    private void editModeBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // Only a non-null choice replaces editModeColor and repaints its swatch.
        tempColor = getSelectedColor(editModeColor, "Select Edit Mode Border Color");
        if (tempColor != null)
        {
            editModeBorderColorTextField.setBackground(tempColor);
            editModeColor = tempColor;
        }
    }

    /**
     * Elegir el color para la ventana principal en delete mode.
     *
     * @param evt
     */
    private void deleteModeBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // The swatch repaint and the field update happen together, so the swatch always shows the
        // colour that Save will write.
        tempColor = getSelectedColor(deleteModeColor, "Select Delete Mode Border Color");
        if (tempColor != null)
        {
            deleteModeBorderColorTextField.setBackground(tempColor);
            deleteModeColor = tempColor;
        }
    }

    /**
     * Elegir el color para la ventana principal en add mode.
     *
     * @param evt
     */
    private void addModeBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // Opening the chooser on addModeColor lets the user start from the current add-mode
        // colour.
        tempColor = getSelectedColor(addModeColor, "Select Add Mode Border Color");
        if (tempColor != null)
        {
            addModeBorderColorTextField.setBackground(tempColor);
            addModeColor = tempColor;
        }
    }

    /**
     * Elegir el color para el borde principal de la ventana principal.
     *
     * @param evt
     */
    private void normalBorderColorButtonActionPerformed(ActionEvent evt)
    {
        // This handler updates the borderColor field, which Save passes to setNormalBorderColor.
        tempColor = getSelectedColor(borderColor, "Select Border Color");
        if (tempColor != null)
        {
            normalBorderColorTextField.setBackground(tempColor);
            borderColor = tempColor;
        }
    }

    /**
     * Actualiza el delay cada vez que se mueve el slider.
     *
     * @param evt
     */
    private void delaySliderStateChanged(ChangeEvent evt)
    {
        // Fires repeatedly while the knob is dragged. Each call overwrites the text field,
        // replacing anything typed there earlier.
        int value = delaySlider.getValue();
        delayTextField.setText(Integer.toString(value));
    }

    /**
     * Listener para CheckBox "Italic".
     *
     * @param evt
     */
    private void italicCheckBoxActionPerformed(ActionEvent evt)
    {
        // Any style change rebuilds fuente from all four font controls, so bold and italic combine
        // correctly.
        updateFontSample();
    }

    /**
     * Listener para CheckBox "Bold".
     *
     * @param evt
     */
    private void boldCheckBoxActionPerformed(ActionEvent evt)
    {
        updateFontSample();
    }

    /**
     * Actualiza fuente cuando el ComboBox es seleccionado.
     *
     * @param evt
     */
    private void fontSizeComboBoxActionPerformed(ActionEvent evt)
    {
        // The size entry is decoded inside updateFontSample. This handler only triggers the
        // rebuild.
        updateFontSample();
    }

    /**
     * Actualiza fuente cuando el ComboBox es seleccionado.
     *
     * @param evt
     */
    private void fontNameComboBoxActionPerformed(ActionEvent evt)
    {
        // Choosing a family rebuilds the sample with that family, keeping the current size and
        // style boxes.
        updateFontSample();
    }

    /**
     * Selector de colores.
     *
     * @param color el color original para abrir el selector de colores
     * @param name  nombre que tendra la ventana
     * @return Devuelve el color seleccionado por el usuario.
     */
    private Color getSelectedColor(Color color, String name)
    {
        // The chooser dialog is modal and centred on this dialog. It returns the picked colour, or
        // null if the user cancels or closes it.
        return JColorChooser.showDialog(this, name, color);
    }

    /**
     * Actualiza la etiqueta con la fuente seleccionada.
     */
    private void updateFontSample()
    {
        // The family name is taken as the combo shows it. The size falls back to 12 if the
        // selected text cannot be decoded as an integer.
        String selectedItem = (String) fontNameComboBox.getSelectedItem();
        int fontSize = 12;
        try
        {
            fontSize = Integer.decode((String) fontSizeComboBox.getSelectedItem());
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        // Building a plain font first and then deriving styles keeps the family and size fixed.
        // deriveFont with an int style changes only the style.
        fuente = new Font(selectedItem, Font.PLAIN, fontSize);

        // For a Serif size 14 font with only bold checked, the style becomes BOLD (1) and the size
        // stays 14.
        if (boldCheckBox.isSelected())
        {
            fuente = fuente.deriveFont(Font.BOLD);
        }

        // ORing with the current style combines both flags. With bold already applied, 1 | 2 gives
        // BOLD|ITALIC (3). With bold unchecked, 0 | 2 gives ITALIC alone.
        if (italicCheckBox.isSelected())
        {
            // Conserva la negrita si ya fue aplicada.
            fuente = fuente.deriveFont(fuente.getStyle() | Font.ITALIC);
        }

        // The colour is reapplied too, so one call refreshes the sample after either a font change
        // or a colour change.
        fontSampleLabel.setFont(fuente);
        fontSampleLabel.setForeground(fontColor);
    }
}
