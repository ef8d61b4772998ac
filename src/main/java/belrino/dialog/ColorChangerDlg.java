package belrino.dialog;

import java.awt.Color;

import belrino.gui.FieldDrawer;
import belrino.gui.MainFrame;

/**
 * Lets the user change the eleven colours of the chart. Every choice is set in the FieldDrawer at
 * once and the main frame repainted. OK keeps the colours and writes easybiograph.properties,
 * Abbrechen and closing the window restore the colours of the moment the dialog opened.
 */
public class ColorChangerDlg extends javax.swing.JDialog {

    MainFrame mainframe = null;
    // Same order as FieldDrawer.colorChangerDlgStarting() stores the palette
    private Color[] colors;

    /** Creates new form ColorChangerDlg */
    public ColorChangerDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        mainframe = (MainFrame) parent;
        FieldDrawer fdrawer = mainframe.getField_panel().getF_drawer();
        fdrawer.colorChangerDlgStarting();
        colors = fdrawer.getColor_palette().clone();
        jCC_Farbe.setColor(colors[0]);

        // The listener is attached after the first colour is set, so opening changes nothing.
        jCC_Farbe.getSelectionModel().addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCC_FarbeStateChanged(evt);
            }
        });
    }

    private void initComponents() {
        jCB_Bereich = new javax.swing.JComboBox<>();
        jCC_Farbe = new javax.swing.JColorChooser();
        jPanel1 = new javax.swing.JPanel();
        jB_OK = new javax.swing.JButton();
        jB_Abbrechen = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Farbeinstellungen");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                mainframe.getField_panel().getF_drawer().colorChangerDlgClosing(false);
            }
        });

        jCB_Bereich.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Hintergrund oben", "Erste Spalte", "Erste Zeile", "Erste Zelle", "Markierte Spalten", "Zeitbalkenfeld", "Abgeschnittene Leiste", "Text Überschrift", "Text erste Spalte", "Text erste Zeilen", "Linien" }));
        jCB_Bereich.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCC_Farbe.setColor(colors[jCB_Bereich.getSelectedIndex()]);
            }
        });
        getContentPane().add(jCB_Bereich, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(jCC_Farbe, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        jB_OK.setText("OK");
        jB_OK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mainframe.getField_panel().getF_drawer().colorChangerDlgClosing(true);
                dispose();
            }
        });
        jPanel1.add(jB_OK);

        jB_Abbrechen.setText("Abbrechen");
        jB_Abbrechen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mainframe.getField_panel().getF_drawer().colorChangerDlgClosing(false);
                dispose();
            }
        });
        jPanel1.add(jB_Abbrechen);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    /**
     * Sets the chosen colour for the selected part of the chart and shows it at once.
     */
    private void jCC_FarbeStateChanged(javax.swing.event.ChangeEvent evt) {
        colors[jCB_Bereich.getSelectedIndex()] = jCC_Farbe.getColor();
        FieldDrawer fdrawer = mainframe.getField_panel().getF_drawer();
        fdrawer.setColor_top(colors[0]);
        fdrawer.setColor_firstColumn(colors[1]);
        fdrawer.setColor_firstRow(colors[2]);
        fdrawer.setColor_firstCell(colors[3]);
        fdrawer.setColor_markedColumns(colors[4]);
        fdrawer.setColor_left(colors[5]);
        fdrawer.setColor_CutOff(colors[6]);
        fdrawer.setColor_TextHeadline(colors[7]);
        fdrawer.setColor_TextFirstColum(colors[8]);
        fdrawer.setColor_TextFirstRows(colors[9]);
        fdrawer.setColor_lines(colors[10]);
        mainframe.repaint();
    }

    private javax.swing.JButton jB_Abbrechen;
    private javax.swing.JButton jB_OK;
    private javax.swing.JComboBox<String> jCB_Bereich;
    private javax.swing.JColorChooser jCC_Farbe;
    private javax.swing.JPanel jPanel1;
}
