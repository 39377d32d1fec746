package pucv.eii.nessi.controller;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.prefs.Preferences;

import pucv.eii.nessi.util.DimensionNS;

/**
 * Reads and writes user settings in the Java Preferences node of this class's package. Each
 * setting has a key constant and a _DEFAULT constant that the getters return when nothing valid is
 * stored. Composite values are split over several keys with suffixes; for example, a size is
 * stored under gui_size_WIDTH and gui_size_HEIGHT.
 */
public class NessiPreferences {
    /** NS Editor version. */
    protected static final String NS_EDITOR_VERSION = "ns_editor_version";
    
    /** 
     * Default value of NS Editor version.
     * 
     * @see #NS_EDITOR_VERSION
     */
    public static final String NS_EDITOR_VERSION_DEFAULT = Cerebro.programVersion;
    
    /** NS Editor size. */
    protected static final String GUI_SIZE = "gui_size";
    
    /** 
     * Default value of NS editor size.
     * 
     * @see #GUI_SIZE
     */
    public static final DimensionNS GUI_SIZE_DEFAULT = new DimensionNS(640.0, 480.0);
    
    /** NS Editor position. */
    protected static final String GUI_POSITION = "gui_position";
    
    /** 
     * Default value of NS Editor position.
     * 
     * @see #GUI_POSITION
     */
    public static final Point2D GUI_POSITION_DEFAULT = new Point2D.Double(0, 0);
    
    /** Location of the <code>JSplitPane</code> that separates Lienzo and NSSL. */
    protected static final String MAIN_DIVIDER_LOCATION = "main_divider_location";
    
    /** 
     * Default value of the location of the <code>JSplitPane</code> that
     * separates Lienzo and NSSL.
     * 
     * @see #MAIN_DIVIDER_LOCATION
     */
    public static final int MAIN_DIVIDER_LOCATION_DEFAULT = 450;
    
    /** Last directory were the user opened or saved a file. */
    protected static final String LAST_DIRECTORY = "last_directory";
    
    /** 
     * Default value of the last directory were the user opened or saved a file.
     * 
     * @see #LAST_DIRECTORY
     */
    public static final File LAST_DIRECTORY_DEFAULT = new File(System.getProperty("user.home"));
    
    /** Color of the text in Lienzo NS. */
    protected static final String LIENZO_FONT_COLOR = "lienzo_font_color";
    
    /** 
     * Default value of the color of the text in Lienzo NS.
     * 
     * @see #LIENZO_FONT_COLOR
     */
    public static final Color LIENZO_FONT_COLOR_DEFAULT = Color.black;
    
    /** Color of the border of the figures in Lienzo NS. */
    protected static final String NORMAL_BORDER_COLOR = "normal_border_color";
    
    /** 
     * Default value of the color of the border of the figures in Lienzo NS.
     * 
     * @see #NORMAL_BORDER_COLOR
     */
    public static final Color NORMAL_BORDER_COLOR_DEFAULT = Color.black;
    
    /** Color of the border of the figure to insert. */
    protected static final String ADD_BORDER_COLOR = "add_border_color";
    
    /** 
     * Default value of the color of the border of the figure to insert.
     * 
     * @see #ADD_BORDER_COLOR
     */
    public static final Color ADD_BORDER_COLOR_DEFAULT = Color.green;
    
    /** Color of the border of the figure to delete. */
    protected static final String DELETE_BORDER_COLOR = "delete_border_color";
    
    /** 
     * Default value of the color of the border of the figure to delete.
     * 
     * @see #DELETE_BORDER_COLOR
     */
    public static final Color DELETE_BORDER_COLOR_DEFAULT = Color.red;
    
    /** Color of the border of the figure to edit. */
    protected static final String EDIT_BORDER_COLOR = "edit_border_color";
    
    /** 
     * Default value of the color of the border of the figure to edit.
     * 
     * @see #EDIT_BORDER_COLOR
     */
    public static final Color EDIT_BORDER_COLOR_DEFAULT = Color.orange;
    
    /** Color of the border of the figure to move. */
    protected static final String MOVE_BORDER_COLOR = "move_border_color";
    
    /** 
     * Default value of the color of the border of the figure to move.
     * 
     * @see #MOVE_BORDER_COLOR
     */
    public static final Color MOVE_BORDER_COLOR_DEFAULT = new Color(153, 0, 153);
    
    /** Color of the border of the executing figure. */
    protected static final String EXE_BORDER_COLOR = "exe_border_color";
    
    /** 
     * Default value of the color of the border of the executing figure.
     * 
     * @see #EXE_BORDER_COLOR
     */
    public static final Color EXE_BORDER_COLOR_DEFAULT = Color.blue;
    
    /** Font used in Lienzo NS. */
    protected static final String LIENZO_FONT = "lienzo_font";
    
    /** 
     * Default value of the font used in Lienzo NS.
     * 
     * @see #LIENZO_FONT
     */
    public static final Font LIENZO_FONT_DEFAULT = new Font("Helvetica", Font.PLAIN, 12);
    
    /** Stroke width of the <code>Figure</code>s in Lienzo NS. */
    protected static final String STROKE_WIDTH = "stroke_width";
    
    /** 
     * Default value of the stroke width of the <code>Figure</code>s in Lienzo NS.
     * 
     * @see #STROKE_WIDTH
     */
    public static final double STROKE_WIDTH_DEFAULT = 1;
    
    /** Border figure over text width. */
    protected static final String WIDTH_FACTOR = "width_factor";
    
    /** 
     * Default value of the border figure over text width.
     * 
     * @see #WIDTH_FACTOR
     */
    public static final double WIDTH_FACTOR_DEFAULT = 1.1;
    
    /** Border figure over text height. */
    protected static final String HEIGHT_FACTOR = "height_factor";
    
    /** 
     * Default value of the border figure over text height.
     * 
     * @see #HEIGHT_FACTOR
     */
    public static final double HEIGHT_FACTOR_DEFAULT = 1.5f;
    
    /** Border distance between <code>Figure</code>s in Lienzo NS. */
    protected static final String BORDER_DISTANCE = "border_distance";
    
    /** 
     * Default value of the border distance between <code>Figure</code>s in Lienzo NS.
     * 
     * @see #BORDER_DISTANCE
     */
    public static final int BORDER_DISTANCE_DEFAULT = 10;
    
    /** One click edit on Lienzo NS. */
    protected static final String ONE_CLICK_EDIT = "one_click_edit";
    
    /** 
     * Default value of the one click edit on Lienzo NS.
     * 
     * @see #ONE_CLICK_EDIT
     */
    public static final boolean ONE_CLICK_EDIT_DEFAULT = true;
    
    /** Maximum instructions to be executed. */
    protected static final String MAX_INSTRUCTIONS = "max_instruction";
    
    /** 
     * Default value of the maximum instructions to be executed.
     * 
     * @see #MAX_INSTRUCTIONS
     */
    public static final int MAX_INSTRUCTIONS_DEFAULT = 10000;
    
    /** Delay time after each instruction (in milliseconds). */
    protected static final String INTERPRETER_DELAY = "interpreter_delay";
    
    /** 
     * Default value of the delay time after each instruction.
     * 
     * @see #INTERPRETER_DELAY
     */
    public static final int INTERPRETER_DELAY_DEFAULT = 500;
    
    /** Show output dialogs. */
    protected static final String SHOW_OUTPUT_DIALOGS = "show_output_dialogs";
    
    /** 
     * Default value of show output dialogs.
     * 
     * @see #SHOW_OUTPUT_DIALOGS
     */
    public static final boolean SHOW_OUTPUT_DIALOGS_DEFAULT = false;
    
    /** Show error dialogs. */
    protected static final String SHOW_ERROR_DIALOGS = "show_error_dialogs";
    
    /** 
     * Default value of show error dialogs.
     * 
     * @see #SHOW_ERROR_DIALOGS
     */
    public static final boolean SHOW_ERROR_DIALOGS_DEFAULT = true;
    
    /** DoWhile or RepeatUntil. */
    protected static final String DO_WHILE_OR_REPEAT_UNTIL = "do_while_or_repeat_until";
    
    /** DoWhile option. */
    public static final boolean DO_WHILE = true;
    
    /** Repeate Until. */
    public static final boolean REPEAT_UNTIL = false;
    
    /** 
     * Default value of DoWhile or RepeatUntil.
     * 
     * @see #DO_WHILE_OR_REPEAT_UNTIL
     */
    public static final boolean DO_WHILE_OR_REPEAT_UNTIL_DEFAULT = true;
    
    /**
     * The Java Preferences API allows us to save our user preferences
     * persistent.
     */
    protected Preferences prefs;
    
    /**
     * Creates the needed internal resources to handle user preferences.
     */
    public NessiPreferences() {
        // The node follows the runtime class's package, so a subclass in another package reads and
        // writes a different node.
        this.prefs = Preferences.userNodeForPackage(this.getClass());
    }
    
    /* NS_EDITOR_VERSION */
    
    public void setNSEditorVersion(String string) {
        // Preferences rejects a null key or value with a NullPointerException.
        this.prefs.put(NS_EDITOR_VERSION, string);
    }
    
    public String getNSEditorVersion() {
        // With no stored version, this reports the running program's version.
        return
            this.prefs.get(NS_EDITOR_VERSION, NS_EDITOR_VERSION_DEFAULT);
    }
    
    /* width and height of the gui */

    public DimensionNS getGUISize() {
        // Preferences getters also return the default when the stored text does not parse as the
        // requested type, so a corrupt entry falls back instead of failing.
        double width = this.prefs.getDouble(
            GUI_SIZE+"_WIDTH",
            GUI_SIZE_DEFAULT.getWidth()
        );
        double height = this.prefs.getDouble(
            GUI_SIZE+"_HEIGHT",
            GUI_SIZE_DEFAULT.getHeight()
        );
        
        return new DimensionNS(width, height);
    }
    
    public void setGUISize(DimensionNS size) {
        // Width and height are stored as two separate doubles, and these keys must stay in step
        // with getGUISize.
        this.prefs.putDouble(GUI_SIZE+"_WIDTH", size.getWidth());
        this.prefs.putDouble(GUI_SIZE+"_HEIGHT", size.getHeight());
    }

    /* position of the gui */

    public Point2D getGUIPosition() {
        // The default position is the origin, 0,0.
        double x = this.prefs.getDouble(
            GUI_POSITION+"_X",
            GUI_POSITION_DEFAULT.getX()
        );
        double y = this.prefs.getDouble(
            GUI_POSITION+"_Y",
            GUI_POSITION_DEFAULT.getY()
        );
        
        return new Point2D.Double(x, y);
    }
    
    public void setGUIPosition(Point2D position) {
        this.prefs.putDouble(GUI_POSITION+"_X", position.getX());
        this.prefs.putDouble(GUI_POSITION+"_Y", position.getY());
    }
    
    /* Main divider location. */

    public int getMainDividerLocation() {
        // The default of 450 is used when no divider location has been stored.
        return
            this.prefs.getInt(
                MAIN_DIVIDER_LOCATION,
                MAIN_DIVIDER_LOCATION_DEFAULT
            );
    }
    
    public void setMainDividerLocation(int location){
        this.prefs.putInt(MAIN_DIVIDER_LOCATION, location);
    }
    
    /* Last directory */

    public File getLastDirectory() {
        // Stored as an absolute path string. The default is the user.home system property, read
        // when this class loads, and the directory is not checked to exist.
        return
            new File(
                this.prefs.get(
                    LAST_DIRECTORY,
                    LAST_DIRECTORY_DEFAULT.getAbsolutePath()
            ));
    }
    
    public void setLastDirectory(File file) {
        // Preferences limits a value to MAX_VALUE_LENGTH characters, 8192, and a longer path
        // throws IllegalArgumentException.
        this.prefs.put(LAST_DIRECTORY, file.getAbsolutePath());
    }
    
    /* NS Lienzo font color */

    public void setLienzoFontColor(Color cl) {
        // Only red, green and blue are stored, each from 0 to 255. Alpha is dropped, so a
        // translucent color comes back opaque.
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(LIENZO_FONT_COLOR+"_R", r);
        this.prefs.putInt(LIENZO_FONT_COLOR+"_G", g);
        this.prefs.putInt(LIENZO_FONT_COLOR+"_B", b);
    }
    
    /**
     * Color rejects any component outside 0 to 255 with IllegalArgumentException, so stored
     * channel values must stay in that range. With nothing stored, the result is black, 0,0,0.
     */
    public Color getLienzoFontColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            LIENZO_FONT_COLOR+"_R",
            LIENZO_FONT_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            LIENZO_FONT_COLOR+"_G",
            LIENZO_FONT_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            LIENZO_FONT_COLOR+"_B",
            LIENZO_FONT_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }
    
    /* NS Lienzo border (normal) color */

    public void setNormalBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(NORMAL_BORDER_COLOR+"_R", r);
        this.prefs.putInt(NORMAL_BORDER_COLOR+"_G", g);
        this.prefs.putInt(NORMAL_BORDER_COLOR+"_B", b);
    }
    
    /**
     * This uses the same three-key layout as the font color, and the default is black.
     */
    public Color getNormalBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            NORMAL_BORDER_COLOR+"_R",
            NORMAL_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            NORMAL_BORDER_COLOR+"_G",
            NORMAL_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            NORMAL_BORDER_COLOR+"_B",
            NORMAL_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }
    
    /* NS Lienzo border (add figure) color */

    public void setAddBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(ADD_BORDER_COLOR+"_R", r);
        this.prefs.putInt(ADD_BORDER_COLOR+"_G", g);
        this.prefs.putInt(ADD_BORDER_COLOR+"_B", b);
    }
    
    /**
     * This uses the same three-key layout, and the default is pure green, 0,255,0.
     */
    public Color getAddBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            ADD_BORDER_COLOR+"_R",
            ADD_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            ADD_BORDER_COLOR+"_G",
            ADD_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            ADD_BORDER_COLOR+"_B",
            ADD_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }
    
    /* NS Lienzo border ( delete figure ) color */

    public void setDeleteBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(DELETE_BORDER_COLOR+"_R", r);
        this.prefs.putInt(DELETE_BORDER_COLOR+"_G", g);
        this.prefs.putInt(DELETE_BORDER_COLOR+"_B", b);
    }
    
    public Color getDeleteBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            DELETE_BORDER_COLOR+"_R",
            DELETE_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            DELETE_BORDER_COLOR+"_G",
            DELETE_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            DELETE_BORDER_COLOR+"_B",
            DELETE_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }
    
    /* NS Lienzo border ( edit figure ) color */

    public void setEditBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(EDIT_BORDER_COLOR+"_R", r);
        this.prefs.putInt(EDIT_BORDER_COLOR+"_G", g);
        this.prefs.putInt(EDIT_BORDER_COLOR+"_B", b);
    }
    
    /**
     * This uses the same three-key layout, and the default comes from Color.orange.
     */
    public Color getEditBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            EDIT_BORDER_COLOR+"_R",
            EDIT_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            EDIT_BORDER_COLOR+"_G",
            EDIT_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            EDIT_BORDER_COLOR+"_B",
            EDIT_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }
   
    /* NS Lienzo border ( move figure ) color */

    public void setMoveBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(MOVE_BORDER_COLOR+"_R", r);
        this.prefs.putInt(MOVE_BORDER_COLOR+"_G", g);
        this.prefs.putInt(MOVE_BORDER_COLOR+"_B", b);
    }
    
    /**
     * This uses the same three-key layout, and the default purple is 153,0,153.
     */
    public Color getMoveBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            MOVE_BORDER_COLOR+"_R",
            MOVE_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            MOVE_BORDER_COLOR+"_G",
            MOVE_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            MOVE_BORDER_COLOR+"_B",
            MOVE_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }

    /* NS Lienzo border (executing) color */

    public void setExeBorderColor(Color cl) {
        int r = cl.getRed();
        int g = cl.getGreen();
        int b = cl.getBlue();
        
        this.prefs.putInt(EXE_BORDER_COLOR+"_R", r);
        this.prefs.putInt(EXE_BORDER_COLOR+"_G", g);
        this.prefs.putInt(EXE_BORDER_COLOR+"_B", b);
    }
    
    /**
     * This uses the same three-key layout, and the default is pure blue, 0,0,255.
     */
    public Color getExeBorderColor() {
        //Obtener las cantidades de colores
        int r = this.prefs.getInt(
            EXE_BORDER_COLOR+"_R",
            EXE_BORDER_COLOR_DEFAULT.getRed()
        );
        int g = this.prefs.getInt(
            EXE_BORDER_COLOR+"_G",
            EXE_BORDER_COLOR_DEFAULT.getGreen()
        );
        int b = this.prefs.getInt(
            EXE_BORDER_COLOR+"_B",
            EXE_BORDER_COLOR_DEFAULT.getBlue()
        );

        //Armar color
        return new Color(r, g, b);
    }

    /* NS Lienzo font */

    public void setLienzoFont(Font font) {
        // The face name, style bits and point size are stored separately, and getLienzoFont
        // rebuilds the font from all three.
        this.prefs.put(LIENZO_FONT+"_NAME", font.getFontName());
        this.prefs.putInt(LIENZO_FONT+"_STYLE", font.getStyle());
        this.prefs.putInt(LIENZO_FONT+"_SIZE", font.getSize());
    }
    
    /**
     * With nothing stored, this returns Helvetica, plain, at size 12.
     */
    public Font getLienzoFont() {
        String fontName = this.prefs.get(
            LIENZO_FONT+"_NAME",
            LIENZO_FONT_DEFAULT.getFontName()
        );
        int style = this.prefs.getInt(
            LIENZO_FONT+"_STYLE",
            LIENZO_FONT_DEFAULT.getStyle()
        );
        int size = this.prefs.getInt(
            LIENZO_FONT+"_SIZE",
            LIENZO_FONT_DEFAULT.getSize()
        );

        //Armar fuente
        return new Font(fontName, style, size);
    }
    
    /* NS Lienzo stroke width */

    public void setStrokeWidth(double width) {
        this.prefs.putDouble(STROKE_WIDTH, width);
    }
    
    public double getStrokeWidth() {
        // The default stroke width is 1.
        return this.prefs.getDouble(STROKE_WIDTH, STROKE_WIDTH_DEFAULT);
    }
    
    /* NS Lienzo width factor over text */

    public void setWidthFactor(double width){
        this.prefs.putDouble(WIDTH_FACTOR, width);
    }
    
    public double getWidthFactor() {
        return this.prefs.getDouble(
            WIDTH_FACTOR,
            WIDTH_FACTOR_DEFAULT
        );
    }
    
    /* NS Lienzo height factor over text */

    public void setHeightFactor(double height){
        this.prefs.putDouble(HEIGHT_FACTOR, height);
    }
    
    public double getHeightFactor() {
        return this.prefs.getDouble(
            HEIGHT_FACTOR,
            HEIGHT_FACTOR_DEFAULT
        );
    }
    
    /* NS Lienzo border distance between figures */

    public void setBorderDistance(int distance) {
        this.prefs.putInt(BORDER_DISTANCE, distance);
    }
    
    public int getBorderDistance() {
        // The default distance is 10.
        return this.prefs.getInt(BORDER_DISTANCE, BORDER_DISTANCE_DEFAULT);
    }

    /* NS one click edit on figures */
    
    public void setOneClickEdit(boolean oneClick) {
        this.prefs.putBoolean(ONE_CLICK_EDIT, oneClick);
    }
    
    public boolean getOneClickEdit() {
        return this.prefs.getBoolean(ONE_CLICK_EDIT, ONE_CLICK_EDIT_DEFAULT);
    }
    
    /* Limit instructions on NSDInterpreter */

    public void setMaxInstructions(int n) {
        // The default limit is 10000 instructions when nothing is stored.
        this.prefs.putInt(MAX_INSTRUCTIONS, n);
    }
    
    public int getMaxInstructions () {
        return
            this.prefs.getInt(
                MAX_INSTRUCTIONS, MAX_INSTRUCTIONS_DEFAULT
            );
    }
    
    /* Time delay on NSDInterpreter */

    public void setInterpreterDelay(int n) {
        // The delay is in milliseconds, and the default is 500.
        this.prefs.putInt(INTERPRETER_DELAY, n);
    }
    
    public int getInterpreterDelay () {
        return
            this.prefs.getInt(
                INTERPRETER_DELAY, INTERPRETER_DELAY_DEFAULT
            );
    }
    
    /* Show output dialogs */
    public void setShowOutputDialogs(boolean show) {
        this.prefs.putBoolean(SHOW_OUTPUT_DIALOGS, show);
    }
    
    public boolean getShowOutputDialogs () {
        return
            this.prefs.getBoolean(
                SHOW_OUTPUT_DIALOGS, SHOW_OUTPUT_DIALOGS_DEFAULT
            );
    }
    
     /* Show error dialogs */
    public void setShowErrorDialogs(boolean show) {
        this.prefs.putBoolean(SHOW_ERROR_DIALOGS, show);
    }
    
    public boolean getShowErrorDialogs () {
        return
            this.prefs.getBoolean(
                SHOW_ERROR_DIALOGS, SHOW_ERROR_DIALOGS_DEFAULT
            );
    }
    
    /* DoWhile or RepeatUntil */
    public void setDoWhileOrRepeatUntil (boolean doWhile) {
        // true means DO_WHILE and false means REPEAT_UNTIL; the default is true.
        this.prefs.putBoolean(DO_WHILE_OR_REPEAT_UNTIL, doWhile);
    }
    
    public boolean getDoWhileOrRepeatUntil () {
        return
            this.prefs.getBoolean(
                DO_WHILE_OR_REPEAT_UNTIL, DO_WHILE_OR_REPEAT_UNTIL_DEFAULT
            );
    }
}
