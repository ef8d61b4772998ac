/*
 * Lets the user pick a factor from 1 to 4 for the time-bar field through four check boxes that act
 * as a single choice. Each box's handler clears all boxes, stores its factor in expand and
 * re-checks itself; setExpand preselects a box before the dialog is shown. The caller reads isOk
 * and getExpand after the dialog closes.
 */
package belrino.dialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExpandDlg extends JDialog
{
    /**
     * Holds the chosen factor; it stays 0 when no box was clicked and setExpand was not called.
     */
    private int expand = 0;
    /**
     * Only the apply button sets this true. Cancel sets it false, and closing through the window
     * frame leaves it unchanged.
     */
    private boolean ok = false;
    
    private JButton jB_Abbrechen;
    private JButton jB_Uebernehmen;
    private JCheckBox jCB_x1;
    private JCheckBox jCB_x2;
    private JCheckBox jCB_x3;
    private JCheckBox jCB_x4;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    
    public ExpandDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    private void initComponents()
    {
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jCB_x1 = new JCheckBox();
        jCB_x2 = new JCheckBox();
        jCB_x3 = new JCheckBox();
        jCB_x4 = new JCheckBox();
        jPanel2 = new JPanel();
        jB_Uebernehmen = new JButton();
        jB_Abbrechen = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Three stacked rows: the heading label, the row of four boxes, and the buttons.
        getContentPane().setLayout(new GridLayout(3, 1));

        jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jLabel1.setText("Zeitbalkenfeld verändern auf:");
        getContentPane().add(jLabel1);

        jPanel1.setLayout(new GridLayout(1, 4));

        jCB_x1.setText("1x");
        jCB_x1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCB_x1ActionPerformed(evt);
            }
        });
        jPanel1.add(jCB_x1);

        jCB_x2.setText("2x");
        jCB_x2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCB_x2ActionPerformed(evt);
            }
        });
        jPanel1.add(jCB_x2);

        jCB_x3.setText("3x");
        jCB_x3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCB_x3ActionPerformed(evt);
            }
        });
        jPanel1.add(jCB_x3);

        jCB_x4.setText("4x");
        jCB_x4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCB_x4ActionPerformed(evt);
            }
        });
        jPanel1.add(jCB_x4);

        getContentPane().add(jPanel1);

        jB_Uebernehmen.setText("Übernehmen");
        jB_Uebernehmen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jB_UebernehmenActionPerformed(evt);
            }
        });
        jPanel2.add(jB_Uebernehmen);

        jB_Abbrechen.setText("Abbrechen");
        jB_Abbrechen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jB_AbbrechenActionPerformed(evt);
            }
        });
        jPanel2.add(jB_Abbrechen);

        getContentPane().add(jPanel2);
        
        pack();
    }

    /**
     * Clicking a checked box unchecks it before this runs. Clearing all boxes and then re-checking
     * the clicked one leaves exactly one box checked after every click, so the boxes act like a
     * radio group.
     */
    private void jCB_x1ActionPerformed(ActionEvent evt)
    {
        unselectAllCB();
        expand = 1;
        jCB_x1.setSelected(true);
    }

    private void jCB_x2ActionPerformed(ActionEvent evt)
    {
        unselectAllCB();
        expand = 2;
        jCB_x2.setSelected(true);
    }

    private void jCB_x3ActionPerformed(ActionEvent evt)
    {
        unselectAllCB();
        expand = 3;
        jCB_x3.setSelected(true);
    }

    private void jCB_x4ActionPerformed(ActionEvent evt)
    {
        unselectAllCB();
        expand = 4;
        jCB_x4.setSelected(true);
    }

    /**
     * Accepts whatever expand holds, including 0 if nothing was chosen.
     */
    private void jB_UebernehmenActionPerformed(ActionEvent evt)
    {
        ok = true;
        dispose();
    }

    private void jB_AbbrechenActionPerformed(ActionEvent evt)
    {
         ok = false;
         dispose();   
    }
    
    
    /**
     * Every box handler calls this before checking its own box.
     */
    private void unselectAllCB()
    {
        jCB_x1.setSelected(false);
        jCB_x2.setSelected(false);
        jCB_x3.setSelected(false);
        jCB_x4.setSelected(false);
    }
    
    /**
     * 0 means no factor was chosen.
     */
    public int getExpand()
    {return expand;}

    /**
     * Stores any value but checks a box only for 1 to 4, and it does not clear the other boxes.
     * Because setSelected fires no ActionEvent, the value is stored here directly rather than
     * through the handlers.
     */
    public void setExpand(int expand)
    {
        this.expand = expand;
        switch(expand)
        {
            case 1:
                jCB_x1.setSelected(true);
                break;
            case 2:
                jCB_x2.setSelected(true);
                break;
            case 3:
                jCB_x3.setSelected(true);
                break;
            case 4:
                jCB_x4.setSelected(true);
                break;            
        }
    }

    public boolean isOk()
    {return ok;}

    public void setOk(boolean ok)
    {this.ok = ok;}

}
