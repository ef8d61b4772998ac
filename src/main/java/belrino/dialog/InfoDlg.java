/*
 * Shows a small modal info window whose only text is its owner's window title, with a Schließen
 * button that disposes it.
 */
package belrino.dialog;

/**
 * Shows the program's name and version, as the main window's title gives them.
 */
public class InfoDlg extends javax.swing.JDialog {

    /** Creates new form InfoDlg */
    public InfoDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jL_Programm = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jB_Schliessen = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Info");

        // The font is large and the label centred with an empty border, so the title stands alone
        // in the dialog.
        jL_Programm.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        // Reads the owner's title once, while the dialog is being built. Later title changes do
        // not reach an open dialog. The cast holds because the constructor only accepts a Frame.
        jL_Programm.setText(((java.awt.Frame) getOwner()).getTitle());
        jL_Programm.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jL_Programm.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 20));
        getContentPane().add(jL_Programm, java.awt.BorderLayout.CENTER);

        jB_Schliessen.setText("Schließen");
        jB_Schliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanel1.add(jB_Schliessen);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    private javax.swing.JButton jB_Schliessen;
    private javax.swing.JLabel jL_Programm;
    private javax.swing.JPanel jPanel1;
}
