package pucv.eii.nessi.gui;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pucv.eii.nessi.structure.ReadData;
import pucv.eii.nessi.util.StringUtils;

/**
 * Dialogos propios de Nessi.
 */
public class CustomDialog {

    public static String showDoubleDataInputDialog(Component parent, String message, String title) {
        return showDoubleDataInputDialog(parent, message, title, null);
    }

    /**
     * Pide el nombre de una variable y un texto opcional en un solo dialogo modal. Devuelve el
     * nombre solo, o el nombre, el separador de ReadData y el texto; null si se cancela.
     */
    public static String showDoubleDataInputDialog(Component parent, String message, String title,
                                                   String initialValue) {
        JTextField variable = new JTextField(20);
        JTextField texto = new JTextField(20);
        if (initialValue != null) {
            // initialValue is read in the format this method returns: args[0] is the name, and
            // args[1], if present, the text.
            String[] args = StringUtils.separateArgs(initialValue);
            variable.setText(args[0]);
            if (args.length > 1)
                texto.setText(args[1]);
        }
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(message));
        panel.add(variable);
        panel.add(new JLabel("Message (optional)"));
        panel.add(texto);

        // El dialogo se abre con el cursor en el nombre de la variable.
        JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
            public void selectInitialValue() {
                super.selectInitialValue();
                // Runs after the default focus choice so the name field gets the cursor instead of
                // a button.
                variable.requestFocusInWindow();
            }
        };
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setVisible(true);
        // The pane keeps its value after the dialog is disposed.
        dialog.dispose();
        // Cancel or closing the window leaves a value other than OK_OPTION, so both return null.
        if (!new Integer(JOptionPane.OK_OPTION).equals(pane.getValue()))
            return null;
        String nombre = variable.getText().trim();
        // An empty name returns "" even when a text was typed, and a blank text returns the name
        // without the separator. Name "x" and text "Give x" give "x", the separator, then "Give
        // x".
        if (nombre.length() == 0 || texto.getText().trim().length() == 0)
            return nombre;
        return nombre + ReadData.expressionSeparator + texto.getText().trim();
    }
}
