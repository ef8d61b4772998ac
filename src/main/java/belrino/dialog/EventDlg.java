/*
 * Collects one event from the user: a type (point in time or period), a row picked from up to
 * eight row labels of the main frame's drawer, a description, and a start and end month and year.
 * The constructor builds the widgets, fills the year and row lists from the MainFrame passed as
 * parent, and centers the dialog. Callers preset state through setEventtyp and setjCB_Ende, then
 * show it. Each button handler sets its own one of the ok, abbrechen or loeschen flags and
 * disposes, so the caller reads those flags and the widget getters afterwards. The radio-button
 * and check-box handlers enable or disable the end-date combos according to the type and the
 * open-end box.
 */
package belrino.dialog;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import belrino.gui.MainFrame;
import belrino.logic.Event;

public class EventDlg extends JDialog 
{
	/**
	 * Outcome flags read by the caller after the dialog closes. Each of the three buttons sets
	 * only its own flag, while closing through the window frame disposes the dialog without
	 * setting any, so all three stay false.
	 */
	private boolean ok = false,
	                abbrechen = false,
	                loeschen = false;
	
	/**
	 * The constructor reads the first and current year, the row labels and the screen center from
	 * this frame.
	 */
	private MainFrame mainFrame = null;
	
	// erstes waehlbares Jahr in den Jahres-Auswahlen
	private int geburtsjahr = 0;
	
    private ButtonGroup buttonGroup1;
    private JButton jBAbbrechen;
    private JButton jBLoeschen;
    private JButton jBOK;
    private JComboBox jCBJahr_bis;
    private JComboBox jCBJahr_von;
    private JComboBox jCBMonat_bis;
    private JComboBox jCBMonat_von;
    private JCheckBox jCB_Ende;
    private JComboBox jCBZeile;
    private JLabel jLEmpty;
    private JLabel jLEmpty2;
    private JLabel jLJahr_bis;
    private JLabel jLJahr_von;
    private JLabel jLMonat_bis;
    private JLabel jLMonat_von;
    private JLabel jLZeile;
    private JLabel jLbis;
    private JLabel jLvon;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JRadioButton jRBZeitPunkt;
    private JRadioButton jRBZeitraum;
    private JScrollPane jScrollPane1;
    private JTextArea jTABeschreibung;
    
    /**
     * The parent must be a MainFrame, because the cast below throws ClassCastException otherwise.
     * initComponents runs first because the loops below add items to combos it creates, and its
     * pack() gives the size used for centering.
     */
    public EventDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        mainFrame = (MainFrame)parent;
        geburtsjahr = mainFrame.getField_panel().getGb_jahr();
        
        // Both year combos get the same inclusive range from the first selectable year to the
        // current year, so a first year Y and a current year Y+3 give four entries each. The items
        // are Integer objects, which the OK handler turns back into ints via toString.
        for(int i = geburtsjahr; i <= mainFrame.getField_panel().getCurrent_jahr(); i++)
        {
            jCBJahr_von.addItem(i);
            jCBJahr_bis.addItem(i);
        }
   
        // Row labels 1 to 8 of the drawer, in order; a null entry marks the end of the defined
        // rows.
        String row_describtion[] = {mainFrame.getField_panel().getF_drawer().getLine01(),
                                    mainFrame.getField_panel().getF_drawer().getLine02(),
                                    mainFrame.getField_panel().getF_drawer().getLine03(),
                                    mainFrame.getField_panel().getF_drawer().getLine04(),
                                    mainFrame.getField_panel().getF_drawer().getLine05(),
                                    mainFrame.getField_panel().getF_drawer().getLine06(),
                                    mainFrame.getField_panel().getF_drawer().getLine07(),
                                    mainFrame.getField_panel().getF_drawer().getLine08()};

        // Labels are added until the first null, so a null in slot 3 leaves only rows 1 and 2
        // selectable even if later slots are set. The combo index of each row equals its position
        // in this array.
        for(int i = 0; i <= 7; i++)
        {
            if(row_describtion[i] != null)
                jCBZeile.addItem(row_describtion[i]);
            else
                break;
        }
        
        // Centers the dialog on the point the frame reports as half the screen size. getWidth and
        // getHeight already hold real values because initComponents ended with pack().
        this.setLocation(mainFrame.getScreensize_xHalf() - this.getWidth() / 2, mainFrame.getScreensize_yHalf() - this.getHeight() / 2);
        
        // Replaces the description area's document with a TextFieldLimiter built with the value
        // 200.
        jTABeschreibung.setDocument(new TextFieldLimiter(200));
    }
    
    /**
     * For a modal dialog, super.setVisible(true) returns only after the dialog is hidden. Only
     * then do the lines below disable the end combos for a point-type event.
     */
    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        
        if(jRBZeitPunkt.isSelected())
        {
            jCBMonat_bis.setEnabled(false);
            jCBJahr_bis.setEnabled(false);
        }
    }    

    // <editor-fold defaultstate="collapsed" desc="Generated Code">   
    private void initComponents()
    {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jRBZeitPunkt = new JRadioButton();
        jRBZeitraum = new JRadioButton();
        jLZeile = new JLabel();
        jCBZeile = new JComboBox<>();
        jPanel4 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTABeschreibung = new JTextArea();
        jPanel2 = new JPanel();
        jLEmpty = new JLabel();
        jLMonat_von = new JLabel();
        jLJahr_von = new JLabel();
        jLvon = new JLabel();
        jCBMonat_von = new JComboBox<>();
        jCBJahr_von = new JComboBox<>();
        jLEmpty2 = new JLabel();
        jLMonat_bis = new JLabel();
        jLJahr_bis = new JLabel();
        jLbis = new JLabel();
        jCBMonat_bis = new JComboBox<>();
        jCBJahr_bis = new JComboBox<>();
        jCB_Ende = new JCheckBox();
        jPanel5 = new JPanel();
        jBLoeschen = new JButton();
        jBAbbrechen = new JButton();
        jBOK = new JButton();

        // The shared group keeps at most one of the two type buttons selected.
        buttonGroup1.add(jRBZeitPunkt);
        buttonGroup1.add(jRBZeitraum);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Event");

        jPanel1.setBorder(BorderFactory.createTitledBorder("Eventtyp und -zeile"));
        // Zero rows with two columns lets the grid add rows as needed: the two radio buttons form
        // the first row, and the label and row combo the second.
        jPanel1.setLayout(new GridLayout(0, 2));

        jRBZeitPunkt.setText("ZeitPunkt");
        jRBZeitPunkt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jRBZeitPunktActionPerformed(evt);
            }
        });
        jPanel1.add(jRBZeitPunkt);

        // Period is the default type, which matches the end combos and the open-end box starting
        // out enabled.
        jRBZeitraum.setSelected(true);
        jRBZeitraum.setText("Zeitraum");
        jRBZeitraum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jRBZeitraumActionPerformed(evt);
            }
        });
        jPanel1.add(jRBZeitraum);

        jLZeile.setText("Zeile:");
        jPanel1.add(jLZeile);

        jPanel1.add(jCBZeile);

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel4.setLayout(new BorderLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder("Beschreibung"));
        jPanel3.setLayout(new GridBagLayout());

        jTABeschreibung.setColumns(20);
        jTABeschreibung.setRows(5);
        jScrollPane1.setViewportView(jTABeschreibung);

        jPanel3.add(jScrollPane1, new GridBagConstraints());

        jPanel4.add(jPanel3, BorderLayout.PAGE_END);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Datum"));
        // This three-column grid fills left to right: blank, "Monat", "Jahr"; then "von", start
        // month, start year; then blank, "Monat", "Jahr"; then "bis", end month, end year. The
        // open-end box sits alone in a fifth row.
        jPanel2.setLayout(new GridLayout(0, 3));
        jPanel2.add(jLEmpty);

        jLMonat_von.setText("Monat");
        jPanel2.add(jLMonat_von);

        jLJahr_von.setText("Jahr");
        jPanel2.add(jLJahr_von);

        jLvon.setText("von");
        jPanel2.add(jLvon);

        // Month index 0 to 11 runs from January to December. The OK check compares these indices,
        // and the open-end handler picks the last one, index 11.
        jCBMonat_von.setModel(new DefaultComboBoxModel<>(new String[] { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" }));
        jPanel2.add(jCBMonat_von);
        jPanel2.add(jCBJahr_von);
        jPanel2.add(jLEmpty2);

        jLMonat_bis.setText("Monat");
        jPanel2.add(jLMonat_bis);

        jLJahr_bis.setText("Jahr");
        jPanel2.add(jLJahr_bis);

        jLbis.setText("bis");
        jPanel2.add(jLbis);

        jCBMonat_bis.setModel(new DefaultComboBoxModel<>(new String[] { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" }));
        jPanel2.add(jCBMonat_bis);
        jPanel2.add(jCBJahr_bis);

        jCB_Ende.setText("offenes Ende");
        jCB_Ende.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jCB_EndeActionPerformed(evt);
            }
        });
        jPanel2.add(jCB_Ende);

        jPanel4.add(jPanel2, BorderLayout.PAGE_START);

        getContentPane().add(jPanel4, BorderLayout.CENTER);

        jBLoeschen.setText("Löschen");
        jBLoeschen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jBLoeschenActionPerformed(evt);
            }
        });
        jPanel5.add(jBLoeschen);

        jBAbbrechen.setText("Abbrechen");
        jBAbbrechen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jBAbbrechenActionPerformed(evt);
            }
        });
        jPanel5.add(jBAbbrechen);

        jBOK.setText("OK");
        jBOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                jBOKActionPerformed(evt);
            }
        });
        jPanel5.add(jBOK);

        // The button row holds delete, cancel and OK in that order, and deleteLoeschen removes the
        // first of them from this panel.
        getContentPane().add(jPanel5, BorderLayout.PAGE_END);

        pack();
    }// </editor-fold>

    /**
     * No validation runs here; the caller tells a deletion apart from the other outcomes through
     * isLoeschen.
     */
    private void jBLoeschenActionPerformed(ActionEvent evt)
    {
        loeschen = true;
        dispose();
    }

    private void jBAbbrechenActionPerformed(ActionEvent evt)
    {
        abbrechen = true;
        dispose();
    }

    /**
     * Validates before accepting. Each failure shows a message and returns, which leaves the
     * dialog open and ok false.
     */
    private void jBOKActionPerformed(ActionEvent evt)
    {
        // A description made only of whitespace counts as empty.
        if(jTABeschreibung.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, "Für dieses Event fehlt die Beschreibung.");
            return;
        }
        
        if(jRBZeitraum.isSelected())
        {
            // Year difference, end minus start, parsed back from the text of the Integer items.
            // Point-type events skip this whole block, so their end combos are never checked.
            int test_datum = new Integer(jCBJahr_bis.getSelectedItem().toString()).intValue() -
                             new Integer(jCBJahr_von.getSelectedItem().toString()).intValue();           
            if(test_datum < 0)
            {
               JOptionPane.showMessageDialog(this, "Die Daten stimmen nicht überrein."); 
               return;
            }

            // Within one year the end month must be strictly later. A start and end of März in the
            // same year give 0 and index 2 <= 2, so the event is rejected, as is any earlier end
            // month. With an open end the end is pinned to December of the last listed year, so a
            // start in that same month also fails here.
            if(test_datum == 0 && jCBMonat_bis.getSelectedIndex() <= jCBMonat_von.getSelectedIndex())
            {
               JOptionPane.showMessageDialog(this, "Die Daten stimmen komplett überein - bitte nehmen Sie hierfür denPunkt \"Zeitpunkt\"."); 
               return;                
            }          
        }

        ok = true;
        dispose();
    }

    /**
     * A point in time has no end, so both end combos and the open-end box are disabled; the box
     * keeps its checked state.
     */
    private void jRBZeitPunktActionPerformed(ActionEvent evt)
    {
        jCBMonat_bis.setEnabled(false);
        jCBJahr_bis.setEnabled(false);
        jCB_Ende.setEnabled(false);
    }

    /**
     * Enables the end combos and the open-end box again; the box's checked state is left as it is.
     */
    private void jRBZeitraumActionPerformed(ActionEvent evt)
    {
        jCBMonat_bis.setEnabled(true);
        jCBJahr_bis.setEnabled(true);
        jCB_Ende.setEnabled(true);
    }

    /**
     * Also run by setjCB_Ende with a null event, which this method ignores.
     */
    private void jCB_EndeActionPerformed(ActionEvent evt)
    {
        // An open end, or a point type, pins the end to the last listed month and year and locks
        // it. With years Y..Y+3 the end becomes December of Y+3.
        if(jCB_Ende.isSelected() || jRBZeitPunkt.isSelected())
        {
            jCBMonat_bis.setSelectedIndex(jCBMonat_bis.getItemCount() - 1);
            jCBJahr_bis.setSelectedIndex(jCBJahr_bis.getItemCount() - 1);
            jCBMonat_bis.setEnabled(false);
            jCBJahr_bis.setEnabled(false);
        }
        else
        {
            // Only reached for a period whose box is cleared, so the end becomes editable again.
            jCBMonat_bis.setEnabled(true);
            jCBJahr_bis.setEnabled(true);
        }
    }
    
    
    /**
     * Removes the delete button from the button row. The field still holds the button, so
     * getjBLoeschen keeps returning the removed one.
     */
    public void deleteLoeschen()
    {
        jPanel5.remove(jBLoeschen);
    }
               
    // Event.EVENT_RAUM = Zeitraum, Event.EVENT_PUNKT = Zeitpunkt
    public void setEventtyp(int Eventtyp)
    {
        // setSelected fires no ActionEvent, so each branch calls the matching handler itself with
        // a null event, which the handlers ignore. Values other than the two constants change
        // nothing.
        if(Eventtyp == Event.EVENT_RAUM)
        {
            jRBZeitraum.setSelected(true);
            jRBZeitraumActionPerformed(null);
        }
        if(Eventtyp == Event.EVENT_PUNKT)
        {
            jRBZeitPunkt.setSelected(true);
            jRBZeitPunktActionPerformed(null);
            jCBJahr_bis.setEnabled(false);
            jCBMonat_bis.setEnabled(false);
        }
    }     
       
    
    /**
     * Stand-alone launch on the event thread with a freshly built MainFrame as parent; closing the
     * window ends the JVM.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                EventDlg dialog = new EventDlg(new MainFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                        });
                dialog.setVisible(true);
                }
                });
    }

    public boolean isAbbrechen()
    {return abbrechen;}

    public void setAbbrechen(boolean abbrechen)
    {this.abbrechen = abbrechen;}

    /**
     * This setter and the ones after it only reassign the field. A component passed in is not
     * added to the layout and gets none of the listeners from initComponents, yet the handlers
     * will act on the new object.
     */
    public ButtonGroup getButtonGroup1()
    {return buttonGroup1;}

    public void setButtonGroup1(ButtonGroup buttonGroup1)
    {this.buttonGroup1 = buttonGroup1;}

    public int getGeburtsjahr()
    {return geburtsjahr;}

    public void setGeburtsjahr(int geburtsjahr)
    {this.geburtsjahr = geburtsjahr;}

    public JButton getjBAbbrechen()
    {return jBAbbrechen;}

    public void setjBAbbrechen(JButton jBAbbrechen)
    {this.jBAbbrechen = jBAbbrechen;}

    public JButton getjBLoeschen()
    {return jBLoeschen;}

    public void setjBLoeschen(JButton jBLoeschen)
    {this.jBLoeschen = jBLoeschen;}

    public JButton getjBOK()
    {return jBOK;}

    public void setjBOK(JButton jBOK)
    {this.jBOK = jBOK;}

    public JComboBox getjCBJahr_bis()
    {return jCBJahr_bis;}

    public void setjCBJahr_bis(JComboBox jCBJahr_bis)
    {this.jCBJahr_bis = jCBJahr_bis;}

    public JComboBox getjCBJahr_von()
    {return jCBJahr_von;}

    public void setjCBJahr_von(JComboBox jCBJahr_von)
    {this.jCBJahr_von = jCBJahr_von;}

    public JComboBox getjCBMonat_bis()
    {return jCBMonat_bis;}

    public void setjCBMonat_bis(JComboBox jCBMonat_bis)
    {this.jCBMonat_bis = jCBMonat_bis;}

    public JComboBox getjCBMonat_von()
    {return jCBMonat_von;}

    public void setjCBMonat_von(JComboBox jCBMonat_von)
    {this.jCBMonat_von = jCBMonat_von;}

    public JComboBox getjCBZeile()
    {return jCBZeile;}

    public void setjCBZeile(JComboBox jCBZeile)
    {this.jCBZeile = jCBZeile;}

    public JLabel getjLEmpty()
    {return jLEmpty;}

    public void setjLEmpty(JLabel jLEmpty)
    {this.jLEmpty = jLEmpty;}

    public JLabel getjLEmpty2()
    {return jLEmpty2;}

    public void setjLEmpty2(JLabel jLEmpty2)
    {this.jLEmpty2 = jLEmpty2;}

    public JLabel getjLJahr_bis()
    {return jLJahr_bis;}

    public void setjLJahr_bis(JLabel jLJahr_bis)
    {this.jLJahr_bis = jLJahr_bis;}

    public JLabel getjLJahr_von()
    {return jLJahr_von;}

    public void setjLJahr_von(JLabel jLJahr_von)
    {this.jLJahr_von = jLJahr_von;}

    public JLabel getjLMonat_bis()
    {return jLMonat_bis;}

    public void setjLMonat_bis(JLabel jLMonat_bis)
    {this.jLMonat_bis = jLMonat_bis;}

    public JLabel getjLMonat_von()
    {return jLMonat_von;}

    public void setjLMonat_von(JLabel jLMonat_von)
    {this.jLMonat_von = jLMonat_von;}

    public JLabel getjLZeile()
    {return jLZeile;}

    public void setjLZeile(JLabel jLZeile)
    {this.jLZeile = jLZeile;}

    public JLabel getjLbis()
    {return jLbis;}

    public void setjLbis(JLabel jLbis)
    {this.jLbis = jLbis;}

    public JLabel getjLvon()
    {return jLvon;}

    public void setjLvon(JLabel jLvon)
    {this.jLvon = jLvon;}

    public JPanel getjPanel1()
    {return jPanel1;}

    public void setjPanel1(JPanel jPanel1)
    {this.jPanel1 = jPanel1;}

    public JPanel getjPanel2()
    {return jPanel2;}

    public void setjPanel2(JPanel jPanel2)
    {this.jPanel2 = jPanel2;}

    public JPanel getjPanel3()
    {return jPanel3;}

    public void setjPanel3(JPanel jPanel3)
    {this.jPanel3 = jPanel3;}

    public JPanel getjPanel4()
    {return jPanel4;}

    public void setjPanel4(JPanel jPanel4)
    {this.jPanel4 = jPanel4;}

    public JPanel getjPanel5()
    {return jPanel5;}

    public void setjPanel5(JPanel jPanel5)
    {this.jPanel5 = jPanel5;}

    public JRadioButton getjRBZeitPunkt()
    {return jRBZeitPunkt;}

    public void setjRBZeitPunkt(JRadioButton jRBZeitPunkt)
    {this.jRBZeitPunkt = jRBZeitPunkt;}

    public JRadioButton getjRBZeitraum()
    {return jRBZeitraum;}

    public void setjRBZeitraum(JRadioButton jRBZeitraum)
    {this.jRBZeitraum = jRBZeitraum;}

    public JScrollPane getjScrollPane1()
    {return jScrollPane1;}

    public void setjScrollPane1(JScrollPane jScrollPane1)
    {this.jScrollPane1 = jScrollPane1;}

    public JTextArea getjTABeschreibung()
    {return jTABeschreibung;}

    public void setjTABeschreibung(JTextArea jTABeschreibung)
    {this.jTABeschreibung = jTABeschreibung;}

    public boolean isLoeschen()
    {return loeschen;}

    public void setLoeschen(boolean loeschen)
    {this.loeschen = loeschen;}

    public boolean isOk()
    {return ok;}

    public void setOk(boolean ok)
    {this.ok = ok;}

    /**
     * Returns the stored MainFrame rather than doing Swing's owner lookup. setParent changes only
     * this field, so after calling it this value and the owner set in the constructor can differ.
     */
    @Override
    public MainFrame getParent()
    {return mainFrame;}

    public void setParent(MainFrame parent)
    {this.mainFrame = parent;}

    /**
     * True while the open-end box is checked, including when a point type has disabled the box.
     */
    public boolean hasEndOpen()
    {return jCB_Ende.isSelected();}

    public JCheckBox getjCB_Ende()
    {return jCB_Ende;}
    
    // Event.END_OPEN = offenes Ende, Event.END_CLOSED = Ende bearbeitbar
    public void setjCB_Ende(int ende)
    {
        // Follows the same pattern as setEventtyp: setSelected does not fire the listener, so
        // jCB_EndeActionPerformed is called directly to pin or unlock the end. Other values leave
        // the box untouched.
        if(ende == Event.END_OPEN)
        {
            jCB_Ende.setSelected(true);
            jCB_EndeActionPerformed(null);
        }
        else
            if(ende == Event.END_CLOSED)
            {
                jCB_Ende.setSelected(false);
                jCB_EndeActionPerformed(null);
            }
    }

}
