/*
 * Builds a small dialog showing the program name in 18-point bold, its version and a one-line
 * description, with the name and version read from static fields of Cerebro. A Close button
 * disposes of the dialog, and the dialog is sized to its content and centered on the parent frame.
 */
package pucv.eii.nessi.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pucv.eii.nessi.controller.Cerebro;

/**
 * Ventana "Acerca de": nombre y version del programa, y un boton para cerrarla.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, "About " + Cerebro.programName, modal);
        // One column with as many rows as labels are added, and 5 pixels between rows.
        JPanel texto = new JPanel(new GridLayout(0, 1, 0, 5));
        texto.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
        JLabel nombre = new JLabel(Cerebro.programName, SwingConstants.CENTER);
        nombre.setFont(nombre.getFont().deriveFont(Font.BOLD, 18f));
        texto.add(nombre);
        texto.add(new JLabel("Version " + Cerebro.programVersion, SwingConstants.CENTER));
        texto.add(new JLabel("Nassi-Shneiderman diagram editor and interpreter", SwingConstants.CENTER));
        getContentPane().add(texto, BorderLayout.CENTER);

        JButton cerrar = new JButton("Close");
        cerrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel botones = new JPanel();
        botones.add(cerrar);
        getContentPane().add(botones, BorderLayout.SOUTH);
        // As the default button, Close also answers the Enter key.
        getRootPane().setDefaultButton(cerrar);
        // pack must come first so that centering uses the final size.
        pack();
        setLocationRelativeTo(parent);
    }
}
