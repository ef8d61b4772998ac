/*
 * Collects the data of a new chart's person in a modal dialog. The constructor builds the widgets,
 * then fills the year list, and pre-selects the current year. The OK handler sets the ok flag and
 * disposes the window, so setVisible(true) returns to the caller. The caller then reads isOk() and
 * the getters. The getters read the widgets directly, which still hold their values after
 * dispose().
 */
package belrino.dialog;

/**
 * Asks for the person the chart is about: name, birth month and year, birthplace and who
 * creates the chart. The caller reads isOk() and the getters after the modal setVisible(true)
 * returns; Abbrechen and closing the window leave ok false.
 */
public class AnkerpersonDlg extends javax.swing.JDialog {

    /**
     * Only jB_OKActionPerformed sets this to true. Abbrechen and the window's close box dispose
     * without touching it, so both read as a cancel.
     */
    private boolean ok = false;

    /** Creates new form AnkerpersonDlg */
    public AnkerpersonDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must come first, because the year loop below adds to jCB_Jahr, which initComponents
        // creates.
        initComponents();

        // Die Jahre enden beim aktuellen Jahr, ein späteres Geburtsjahr ist nicht wählbar.
        int current_jahr = new java.util.Date().getYear() + 1900;
        // The list runs from 1900 up to and including the current year, so it holds current_jahr -
        // 1899 entries, and index 0 is 1900.
        for (int i = 1900; i <= current_jahr; i++) {
            jCB_Jahr.addItem(i);
        }
        // The autoboxed Integer equals the last added item, so the list opens on the current year.
        jCB_Jahr.setSelectedItem(current_jahr);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jL_Name = new javax.swing.JLabel();
        jTF_Name = new javax.swing.JTextField();
        jL_Monat = new javax.swing.JLabel();
        jCB_Monat = new javax.swing.JComboBox<>();
        jL_Jahr = new javax.swing.JLabel();
        jCB_Jahr = new javax.swing.JComboBox<>();
        jL_Geburtsort = new javax.swing.JLabel();
        jTF_Geburtsort = new javax.swing.JTextField();
        jL_ErstelltVon = new javax.swing.JLabel();
        jTF_ErstelltVon = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        jB_OK = new javax.swing.JButton();
        jB_Abbrechen = new javax.swing.JButton();

        // Closing the window only disposes it and never calls the OK handler, so ok stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Neue Person");
        // Zero rows and two columns: each label added is followed by its field, so the order of
        // the add calls forms the rows.
        jPanel1.setLayout(new java.awt.GridLayout(0, 2));

        jL_Name.setText("Name:");
        jPanel1.add(jL_Name);
        jTF_Name.setColumns(15);
        jPanel1.add(jTF_Name);

        jL_Monat.setText("Geburtsmonat:");
        jPanel1.add(jL_Monat);
        // The order of these names is what getGeb_monat turns into a month number. An array-built
        // model starts with its first entry selected.
        jCB_Monat.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" }));
        jPanel1.add(jCB_Monat);

        jL_Jahr.setText("Geburtsjahr:");
        jPanel1.add(jL_Jahr);
        jPanel1.add(jCB_Jahr);

        jL_Geburtsort.setText("Geburtsort:");
        jPanel1.add(jL_Geburtsort);
        jPanel1.add(jTF_Geburtsort);

        jL_ErstelltVon.setText("Erstellt von:");
        jPanel1.add(jL_ErstelltVon);
        jPanel1.add(jTF_ErstelltVon);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.GridLayout(1, 0));

        jB_OK.setText("OK");
        jB_OK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jB_OKActionPerformed(evt);
            }
        });
        jPanel2.add(jB_OK);

        jB_Abbrechen.setText("Abbrechen");
        jB_Abbrechen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanel2.add(jB_Abbrechen);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    /**
     * ok is set before dispose(), so it is already true when the modal setVisible call returns.
     */
    private void jB_OKActionPerformed(java.awt.event.ActionEvent evt) {
        ok = true;
        dispose();
    }

    public boolean isOk() {
        return ok;
    }

    public String getAnkerperson() {
        return jTF_Name.getText();
    }

    public String getGeburtsort() {
        return jTF_Geburtsort.getText();
    }

    public String getErsteller() {
        return jTF_ErstelltVon.getText();
    }

    /** 1 = Januar .. 12 = Dezember */
    public int getGeb_monat() {
        // Turns the zero-based index into a month number, for example März at index 2 gives 3.
        return jCB_Monat.getSelectedIndex() + 1;
    }

    public int getGeb_jahr() {
        // The list holds only the Integer items added in the constructor, and one is always
        // pre-selected, so the cast unboxes a year.
        return (Integer) jCB_Jahr.getSelectedItem();
    }

    private javax.swing.JButton jB_Abbrechen;
    private javax.swing.JButton jB_OK;
    private javax.swing.JComboBox<Integer> jCB_Jahr;
    private javax.swing.JComboBox<String> jCB_Monat;
    private javax.swing.JLabel jL_ErstelltVon;
    private javax.swing.JLabel jL_Geburtsort;
    private javax.swing.JLabel jL_Jahr;
    private javax.swing.JLabel jL_Monat;
    private javax.swing.JLabel jL_Name;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTextField jTF_ErstelltVon;
    private javax.swing.JTextField jTF_Geburtsort;
    private javax.swing.JTextField jTF_Name;
}
