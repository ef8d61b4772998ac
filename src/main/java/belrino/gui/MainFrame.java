/*
 * Runs the main window of the biography chart program: at start a modal loop makes the user either
 * create a person or load a .bio file, and toolbar buttons then add events, save, load, zoom,
 * export and start another instance. The shared state is field_panel (the chart, whose drawer and
 * event handler the other methods reach through it), savedFile (where a plain save writes) and
 * expand (the zoom, which sets the drawer width). Saving writes a semicolon-separated text file
 * that loadFromData reads back field by field, and the graphic export saves first so it can place
 * a PNG and two PDFs next to that file. Colors live in easybiograph.properties as "key:r,g,b"
 * lines. field_panel must exist before manageProperties, setExpand or the property methods run,
 * since each of them dereferences it.
 */
package belrino.gui;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import belrino.dialog.AnkerpersonDlg;
import belrino.dialog.ColorChangerDlg;
import belrino.dialog.EventDlg;
import belrino.dialog.ExpandDlg;
import belrino.dialog.GreetingDlg;
import belrino.dialog.InfoDlg;
import belrino.dialog.OptionsDlg;
import belrino.logic.Event;
import belrino.logic.ImageStore;
import belrino.logic.StreamGobbler;
import belrino.logic.TooManyIntersectException;

public class MainFrame extends JFrame {

  //<editor-fold defaultstate="collapsed" desc=" Attribute ">
  private FieldPanel field_panel = null;
  /**
   * Created in the constructor before the greeting loop, because a load inside that loop already
   * places the new panel in it.
   */
  private JScrollPane scrollpane = null;
  /**
   * Holds the full screen width until the constructor halves it; from then on it is the screen's
   * center x, which the dialogs use to center themselves.
   */
  private int screensize_x_half = Toolkit.getDefaultToolkit().getScreenSize().width;
  /**
   * Like the width above: the full screen height at first, the center y once the constructor has
   * halved it.
   */
  private int screensize_y_half = Toolkit.getDefaultToolkit().getScreenSize().height;
  /**
   * The file that a plain save overwrites; it is set by the clients-folder save, "save as" and the
   * toolbar load. While it is null, the first save creates ./clients/<name>/<name>.bio.
   */
  private File savedFile = null;
  /**
   * Zoom level as used here: 1 to 4, with the drawer width 200 + 800 * expand, so 1 gives 1000 and
   * 3 gives 2600. Saved in the O line of the file.
   */
  private int expand = 1;
  //</editor-fold >
  //
  // Add dialogs
  ColorChangerDlg colorChangerDlg;

  //<editor-fold defaultstate="collapsed" desc=" Konstruktor ">
  /** Creates new form MainFrame */
  public MainFrame() {
    // Must run first, since the toolbar and its buttons are used in the lines after it.
    initComponents();

    //<editor-fold defaultstate="collapsed" desc=" Fenster Einrichtung ">
    jToolBar1.setFloatable(false);
    scrollpane = new JScrollPane();
    screensize_x_half /= 2;
    screensize_y_half /= 2;

    // The loop ends only after a new person is confirmed or a file loads, so field_panel is
    // non-null at the age check below.
    boolean finish_greeting = false;
    do {
      GreetingDlg greet = new GreetingDlg(this, true);
      greet.setLocation(screensize_x_half - greet.getWidth() / 2, screensize_y_half - greet.getHeight() / 2);
      greet.setVisible(true);
      // A new chart needs OK in the person dialog. Cancel there shows the greeting again.
      if (greet.isNeu()) {
        AnkerpersonDlg ank_dlg = new AnkerpersonDlg(this, true);
        ank_dlg.setLocation(screensize_x_half - ank_dlg.getWidth() / 2, screensize_y_half - ank_dlg.getHeight() / 2);
        ank_dlg.setVisible(true);
        if (ank_dlg.isOk()) {
          field_panel = new FieldPanel(this, ank_dlg.getGeb_monat(), ank_dlg.getGeb_jahr());
          field_panel.setAnkerperson(ank_dlg.getAnkerperson());
          field_panel.setGeburtsort(ank_dlg.getGeburtsort());
          field_panel.setErsteller(ank_dlg.getErsteller());
          Date date = new Date();
          // Builds day.month.year without zero padding: Date months count from 0, hence +1, and
          // years count from 1900.
          field_panel.setErstellDatum("" + date.getDate() + "." + (date.getMonth() + 1) + "." + (date.getYear() + 1900));
          finish_greeting = true;
        }
      }
      if (greet.isLaden()) {
        // Neuen Dateiladedialog aufrufen
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setFileFilter(new FileNameExtensionFilter("Belrino Datei", "bio"));
        int ret = chooser.showOpenDialog(null);
        // Cancel and error leave the loop running.
        if (ret == JFileChooser.APPROVE_OPTION) {
          // This path leaves savedFile null, unlike the toolbar load, so the first plain save
          // after it goes to the clients folder.
          if (loadFromData(chooser.getSelectedFile())) {
            finish_greeting = true;
          } else {
            // After this message the loop shows the greeting again.
            JOptionPane.showMessageDialog(this, "Ein Fehler ist beim Laden der Datei entstanden. Bitte versuchen sie es erneut.", "Ladefehler", JOptionPane.INFORMATION_MESSAGE);
          }
        }
      }
    } while (finish_greeting == false);
    // Runs after a load too, so for an age above 30 it replaces the zoom that was read from the
    // file. For example, age 45 gives expand 2 (drawer width 1800), and age 70 gives 3.
    if (field_panel.getAlter() > 30) {
      if (field_panel.getAlter() > 60) {
        setExpand(3);
      } else {
        setExpand(2);
      }
    }
    // Closing is left to the listener below, which can keep the window open or call System.exit.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent e) {
        // The save question is asked only when events exist. YES saves, CANCEL keeps the window
        // open, and NO or closing the dialog falls through to exit.
        if (field_panel != null && field_panel.getEvent_handler().getEvents().size() > 0) {
          int ret = JOptionPane.showOptionDialog(field_panel.getEvent_handler().getParent(), "Wollen Sie die Datei speichern, bevor Sie das Programm beenden?", "Sicherheitsfrage", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
          if (ret == JOptionPane.YES_OPTION) {
            if (savedFile != null) {
              // A failed or refused save returns here, so the window stays open and the data is
              // not lost.
              if (jB_SpeichernActionPerformed(null) == false) {
                return;
              }
            } else {
              boolean isSave = saveAsData();
              if (isSave == false) {
                return;
              }
            }
          }
          if (ret == JOptionPane.CANCEL_OPTION) {
            return;
          }
        }
        System.exit(0);
      }
    });

    // Einstellungen initialisieren
    manageProperties();
    //</editor-fold >

    //<editor-fold defaultstate="collapsed" desc=" field_panel einfügen ">
    scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollpane.setViewportView(field_panel);
    // The chart fills the center and the toolbar sits at PAGE_START, as initComponents placed it.
    this.getContentPane().add(scrollpane, BorderLayout.CENTER);
    //</editor-fold >
  }
  //</editor-fold >

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    // Builds the toolbar: each button has an icon from /belrino/icons, its text under the icon,
    // and no focus, and it forwards to its handler below. Where a handler returns a value, the
    // listener ignores it.
    jToolBar1 = new javax.swing.JToolBar();
    jBNeu = new javax.swing.JButton();
    jB_Speichern = new javax.swing.JButton();
    jB_SpeichernUnter = new javax.swing.JButton();
    jB_Laden = new javax.swing.JButton();
    jBGrafikSpeichern = new javax.swing.JButton();
    jSeparator1 = new javax.swing.JToolBar.Separator();
    jB_Einstellungen = new javax.swing.JButton();
    jSeparator2 = new javax.swing.JToolBar.Separator();
    jB_NewEvent = new javax.swing.JButton();
    jB_Expand = new javax.swing.JButton();
    jSeparator3 = new javax.swing.JToolBar.Separator();
    jB_Info = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("easybiograph alpha 1.2.1");
    // The window can't be sized below 1000 by 815 pixels.
    setMinimumSize(new java.awt.Dimension(1000, 815));

    jToolBar1.setRollover(true);

    jBNeu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/new doc.png"))); // NOI18N
    jBNeu.setText("Neu");
    jBNeu.setFocusable(false);
    jBNeu.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jBNeu.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jBNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBNeuActionPerformed(evt);
      }
    });
    jToolBar1.add(jBNeu);

    jB_Speichern.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/save.png"))); // NOI18N
    jB_Speichern.setText("Speichern");
    jB_Speichern.setFocusable(false);
    jB_Speichern.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_Speichern.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_Speichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_SpeichernActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_Speichern);

    jB_SpeichernUnter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/save_as.png"))); // NOI18N
    jB_SpeichernUnter.setText("Speichern unter ...");
    jB_SpeichernUnter.setFocusable(false);
    jB_SpeichernUnter.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_SpeichernUnter.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_SpeichernUnter.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_SpeichernUnterActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_SpeichernUnter);

    jB_Laden.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/open alt.png"))); // NOI18N
    jB_Laden.setText("Laden");
    jB_Laden.setFocusable(false);
    jB_Laden.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_Laden.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_Laden.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_LadenActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_Laden);

    jBGrafikSpeichern.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/picture.png"))); // NOI18N
    jBGrafikSpeichern.setText("Grafik speichern");
    jBGrafikSpeichern.setFocusable(false);
    jBGrafikSpeichern.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jBGrafikSpeichern.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jBGrafikSpeichern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBGrafikSpeichernActionPerformed(evt);
      }
    });
    jToolBar1.add(jBGrafikSpeichern);
    jToolBar1.add(jSeparator1);

    jB_Einstellungen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/einstellungen.png"))); // NOI18N
    jB_Einstellungen.setText("Einstellungen");
    jB_Einstellungen.setFocusable(false);
    jB_Einstellungen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_Einstellungen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_Einstellungen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_EinstellungenActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_Einstellungen);
    jToolBar1.add(jSeparator2);

    jB_NewEvent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/plus.png"))); // NOI18N
    jB_NewEvent.setText("Ereignis");
    jB_NewEvent.setToolTipText("Neues Ereignis");
    jB_NewEvent.setFocusable(false);
    jB_NewEvent.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_NewEvent.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_NewEvent.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_NewEventActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_NewEvent);

    jB_Expand.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/expand.png"))); // NOI18N
    jB_Expand.setText("Zoom");
    jB_Expand.setFocusable(false);
    jB_Expand.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_Expand.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_Expand.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_ExpandActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_Expand);
    jToolBar1.add(jSeparator3);

    jB_Info.setIcon(new javax.swing.ImageIcon(getClass().getResource("/belrino/icons/info.png"))); // NOI18N
    jB_Info.setText("Info");
    jB_Info.setFocusable(false);
    jB_Info.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    jB_Info.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    jB_Info.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jB_InfoActionPerformed(evt);
      }
    });
    jToolBar1.add(jB_Info);

    getContentPane().add(jToolBar1, java.awt.BorderLayout.PAGE_START);

    // Sizes the frame to its content before the constructor adds the scroll pane.
    pack();
  }

  private void jB_NewEventActionPerformed(ActionEvent evt) {
    // The modal dialog blocks until it is closed; the event is built only on OK.
    EventDlg ev_dlg = new EventDlg(this, true);
    ev_dlg.deleteLoeschen();
    ev_dlg.setVisible(true);
    if (ev_dlg.isOk()) {
      // The event is built with the panel's handler, then filled from the dialog before it is
      // added.
      Event ev = new Event(field_panel.getEvent_handler());
      saveDlgToEvent(ev_dlg, ev);
      try {
        // The handler can refuse an event that overlaps more than one other with
        // TooManyIntersectException. The window repaints in either case.
        field_panel.getEvent_handler().add(ev);
      } catch (TooManyIntersectException tmie) {
        System.out.println("TooManyIntersectException: " + tmie.getMessage() + "\n");
        JOptionPane.showOptionDialog(this, "Das neue Event überschneidet mit mehr als nur einem weiteren Event und kann deswegen nicht platziert werden.", "Überschneidungsproblem", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, rootPane);
      }
      repaint();
    }
  }

  /**
   * With no file yet, this writes to ./clients/<name>/<name>.bio and creates both directories if
   * needed. It requires a non-empty anchor person name. Returns true only when the file was
   * written; any other failure is shown in a message.
   */
  private boolean jB_SpeichernActionPerformed(ActionEvent evt) {
    // Wenn eine Datei schon eingelesen wurde (savedFile) dann dort einfach reinschreiben.
    if (savedFile != null) {
      // A failed write falls through to the general error message at the end.
      if (saveData(savedFile)) {
        return true;
      }
    } else {
      // Pruefen ob der Name des Ankerobjects gefuellt ist.
      if (field_panel.getAnkerperson().equals("")) {
        JOptionPane.showMessageDialog(this, "Bitte geben sie der Person einen Namen und speichern Sie erneut.", "Problem beim speichern", JOptionPane.WARNING_MESSAGE);
        return false;
      }
      // Wenn kein Directory clients exisitiert, dann anlegen
      // AbsolutePath ist wichtig, sonst gibt eine Methode getParent() den String NULL zurück.
      // The directories go into dir, so savedFile is set only to the .bio file itself.
      File dir = new File("." + File.separator + "clients");
      // mkdir makes one level only, so clients is created first and the person's folder inside it
      // next. The person's name is used unchanged as the folder and file name.
      if ((dir.exists() && dir.isDirectory()) || dir.mkdir() == true) {
        // Wenn der Dateiname kein Ergebnis hat oder noch kein verzeichnis existiert, dann erzeugen
        dir = new File("." + File.separator + "clients" + File.separator + field_panel.getAnkerperson());
        if ((dir.exists() && dir.isDirectory()) || dir.mkdir() == true) {
          savedFile = new File(dir.getAbsoluteFile() + File.separator + field_panel.getAnkerperson() + ".bio");
          if (saveData(savedFile)) {
            return true;
          }
        }
      }
      // Reached when a folder can't be made or the write fails; the message below follows.
      System.out.println("Datei nicht vorhanden!");
    }
    // Shown for a failed write to an existing savedFile as well as for the folder case.
    JOptionPane.showMessageDialog(this, "Ein Fehler ist aufgetreten. Bitte versuchen sie es erneut.", "Fehler", JOptionPane.WARNING_MESSAGE);
    return false;
  }

  private void jB_LadenActionPerformed(ActionEvent evt) {
    // Wenn das alte Panel noch Items enthält, das Sicherheitsabfage einbauen
    if (field_panel.getEvent_handler().getEvents().size() > 0) {
      // Sicherheitsabfangen einbauen
      int ret = JOptionPane.showOptionDialog(this, "Beim Laden geht das aktuelle Projekt verloren. Wollen sie fortfahren?", "Laden fortfahren?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
      // Only an explicit No aborts. Closing the question dialog returns CLOSED_OPTION and goes on to
      // the file chooser.
      if (ret == JOptionPane.NO_OPTION) {
        return;
      }
    }
    // Neuen Dateiladedialog aufrufen
    JFileChooser chooser = new JFileChooser(new File("."));
    chooser.setFileFilter(new FileNameExtensionFilter("Belrino Datei", "bio"));
    int ret = chooser.showOpenDialog(this);
    // Cancel or a chooser error does nothing. A failed load puts the previous panel back, since
    // loadFromData restores it.
    if (ret == JFileChooser.APPROVE_OPTION) {
      if (loadFromData(chooser.getSelectedFile())) {
        // savedFile is set only after a load succeeds, so a failed load keeps the old target.
        savedFile = chooser.getSelectedFile();
        repaint();
      } else {
        JOptionPane.showMessageDialog(this, "Ein Fehler ist beim Laden der Datei entstanden. Bitte versuchen sie es erneut.", "Ladefehler", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  private void jB_SpeichernUnterActionPerformed(ActionEvent evt) {
    // The result is ignored here; the window close handler is the caller that uses it.
    saveAsData();
  }

  private boolean saveAsData() throws HeadlessException {
    // Neuen Speicherdialog aufrufen
    JFileChooser chooser = new JFileChooser(new File("."));
    chooser.setFileFilter(new FileNameExtensionFilter("Belrino Datei", "bio"));
    // On success savedFile keeps the name as chosen. saveData adds .bio on each write, so later
    // plain saves reach the same file.
    int ret = chooser.showSaveDialog(this);
    if (ret == JFileChooser.APPROVE_OPTION) {
      if (saveData(chooser.getSelectedFile())) {
        savedFile = chooser.getSelectedFile();
        repaint();
      } else {
        JOptionPane.showMessageDialog(this, "Ein Fehler ist beim Speichern der Datei entstanden. Bitte versuchen sie es erneut.", "Ladefehler", JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  private void jB_ExpandActionPerformed(ActionEvent evt) {
    ExpandDlg expand_dlg = new ExpandDlg(this, true);
    // The dialog starts at the current zoom, and the zoom changes only on OK.
    expand_dlg.setExpand(expand);
    expand_dlg.setLocation(screensize_x_half - expand_dlg.getWidth() / 2, screensize_y_half - expand_dlg.getHeight() / 2);
    expand_dlg.setVisible(true);
    if (expand_dlg.isOk()) {
      setExpand(expand_dlg.getExpand());
    }
  }

  private void jB_EinstellungenActionPerformed(ActionEvent evt) {
    // Passing false makes the dialog non-modal, so the chart stays usable while it is open.
    OptionsDlg optDlg = new OptionsDlg(this, false);
    optDlg.setLocation(screensize_x_half - optDlg.getWidth() / 2, screensize_y_half - optDlg.getHeight() / 2);
    optDlg.setVisible(true);
  }

  private void jBNeuActionPerformed(ActionEvent evt) {
    // Kept outside the try so the catch can read the process's exit value if it started.
    Process proc = null;
    try {
      // Aufruf einer zweiten Instanz des Programms
      // Suche nach Programm und pfad
      File file = new File(".");
      File[] f_return = file.listFiles(new FileFilter() {

        public boolean accept(File pathname) {
          // Only jar files in the working directory whose names start with "easy" are considered.
          // The printed command gets the path only when exactly one matches; the first is started.
          if (pathname.getAbsolutePath().endsWith(".jar") && pathname.getName().startsWith("easy")) {
            return true;
          }
          return false;
        }
      });

      String cmd = "java -jar \"";
      // The path is added to the printed command only when exactly one jar matches.
      if (f_return.length == 1) {
        cmd = cmd + f_return[0].getCanonicalFile() + "\"";
      }
      Runtime rt = Runtime.getRuntime();
      //Prozess starten
      // The array form passes the jar path as a single argument on every system, so spaces in it
      // need no quoting; cmd is only printed.
      String[] cmd_args = {"java", "-jar", f_return[0].getCanonicalFile().toString()};
      proc = rt.exec(cmd_args);

      System.out.println("\n   cmd: " + cmd + "\n");
      System.out.println("OS: " + System.getProperty("os.name") + " \n");

      StreamGobbler errorGobbler =
              new StreamGobbler(proc.getErrorStream(), "ERR");
      StreamGobbler outputGobbler =
              new StreamGobbler(proc.getInputStream(), "OUT");
      // Both output streams of the child process get a StreamGobbler thread, started here.
      errorGobbler.start();
      outputGobbler.start();
    } catch (Throwable t) {
      if (proc != null) {
        System.out.println("exitValue: " + proc.exitValue());
      }
      t.printStackTrace();
    }

  }

  /**
   * The normal save runs first so that savedFile is set; if it writes nothing, the export ends.
   * The PNG and both PDFs go into its directory, named after the anchor person with spaces
   * replaced by underscores.
   */
  private void jBGrafikSpeichernActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBGrafikSpeichernActionPerformed
    // TODO Local Speichern-Prozedur zum anfang
    if (jB_SpeichernActionPerformed(evt) == false) {
      // Stops when the save fails or is refused, such as for an empty name, so savedFile is
      // non-null below.
      return;
    }

    ImageStore istore = new ImageStore(field_panel);
    BufferedImage b_img = null;
    // The stream of the PDF being written, closed in finally if an error stops the document.
    FileOutputStream pdf_out = null;
    // Alle Zeilen bis der Name für Pdf und Bilddatei steht
    String filename = null;
    if (savedFile != null) {
      // For example, an anchor person "Ann Lee" with the file in /x gives /x/Ann_Lee, and then
      // Ann_Lee.png, Ann_Lee01.png and so on.
      filename = savedFile.getParent() + File.separatorChar + field_panel.getAnkerperson().replace(" ", "_");
      System.out.println("filename: " + filename);
    }

    File file_png = new File(filename + ".png");
    // Image speichern
    try {
      // Gives the store the panel's current size and the PNG path. The PNG is then read back to
      // cut the slices.
      istore.store(field_panel.getWidth(), field_panel.getHeight(), file_png.getAbsolutePath());

      // Bild teilen, wenn nötig
      b_img = ImageIO.read(file_png);
      if (getExpand() > 1) {
        BufferedImage subImg = null;

        // The cases fall through, so zoom 3 writes 03 (x 1800 to 2600), 02 (1000 to 1800) and 01
        // (0 to 1000). The slices cover a width of 200 + 800 * expand, the drawer width that
        // setExpand sets. A zoom above 4 writes no slices.
        switch (getExpand()) {
          case 4:
            subImg = b_img.getSubimage(2600, 0, 800, b_img.getHeight());
            ImageIO.write(subImg, "png", new File("" + filename + "04.png"));
          case 3:
            subImg = b_img.getSubimage(1800, 0, 800, b_img.getHeight());
            ImageIO.write(subImg, "png", new File("" + filename + "03.png"));
          case 2:
            subImg = b_img.getSubimage(1000, 0, 800, b_img.getHeight());
            ImageIO.write(subImg, "png", new File("" + filename + "02.png"));
            // The first slice is 1000 wide, not 800, matching the 200 extra pixels in the drawer
            // width.
            subImg = b_img.getSubimage(0, 0, 1000, b_img.getHeight());
            ImageIO.write(subImg, "png", new File("" + filename + "01.png"));
            break;
          default:
            System.out.println("Expand higher then expected");
        }
      }

      // PDF erstellen und speichern
      // Da PDF im landscape Format erzeugt wird, Seitenangaben vertauschen
      Document document = null;
      PdfWriter writer = null;
      Image img1 = null;

      // Expand verteilen
      if (getExpand() > 1) {
        document = new Document(new Rectangle(PageSize.A4.getHeight(), PageSize.A4.getWidth()));
        // The multi-page PDF is written only for zoom above 1, as name_expand.pdf.
        pdf_out = new FileOutputStream(new File(filename + "_expand.pdf").getAbsoluteFile());
        writer = PdfWriter.getInstance(document, pdf_out);
        writer.setPageEvent(new PdfPageEvent() {

          public void onOpenDocument(PdfWriter writer, Document dcmnt) {
          }

          public void onStartPage(PdfWriter writer, Document dcmnt) {
          }

          // Writes a footer on each page, 20 units below the bottom margin: the person's name at
          // the left and "Seite p/n" near the right, where n is the current zoom.
          public void onEndPage(PdfWriter writer, Document dcmnt) {
            PdfContentByte cb = writer.getDirectContent();
            BaseFont helv = null;
            try {
              // Built anew for each page. If creation fails, the trace is printed and the null
              // font goes to setFontAndSize.
              helv = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);
            } catch (Exception e) {
              e.printStackTrace();
            }
            cb.beginText();
            cb.setFontAndSize(helv, 12);
            cb.setTextMatrix(dcmnt.left(), dcmnt.bottom() - 20);
            cb.showText("" + field_panel.getAnkerperson());
            cb.setTextMatrix(dcmnt.right() - 55, dcmnt.bottom() - 20);
            cb.showText("Seite " + writer.getPageNumber() + "/" + field_panel.getMainFrame().getExpand());
            cb.endText();
          }

          public void onCloseDocument(PdfWriter writer, Document dcmnt) {
          }

          public void onParagraph(PdfWriter writer, Document dcmnt, float f) {
          }

          public void onParagraphEnd(PdfWriter writer, Document dcmnt, float f) {
          }

          public void onChapter(PdfWriter writer, Document dcmnt, float f, Paragraph prgrph) {
          }

          public void onChapterEnd(PdfWriter writer, Document dcmnt, float f) {
          }

          public void onSection(PdfWriter writer, Document dcmnt, float f, int i, Paragraph prgrph) {
          }

          public void onSectionEnd(PdfWriter writer, Document dcmnt, float f) {
          }

          public void onGenericTag(PdfWriter writer, Document dcmnt, Rectangle rctngl, String string) {
          }
        });
        document.open();
        // Reads the slices back as name01.png to name0N.png. The single "0" prefix yields the
        // names written above only while N stays below 10.
        for (int i = 1; i <= getExpand(); i++) {
          img1 = Image.getInstance(filename + "0" + i + ".png");
          // Fits each slice into 7600 by 500, so on these wide slices the height limit of 500 sets
          // the scale.
          img1.scaleToFit(7600, 500);
          img1.setAlignment(Image.LEFT);
          document.add(img1);
          document.newPage();
        }
        // Closing finishes this document before the single-page one reuses document, writer and
        // pdf_out.
        document.close();
      }

      // eine Seite
      document = new Document(new Rectangle(PageSize.A4.getHeight(), PageSize.A4.getWidth()));
      pdf_out = new FileOutputStream(new File(filename + ".pdf").getAbsoluteFile());
      writer = PdfWriter.getInstance(document, pdf_out);
      writer.setPageEvent(new PdfPageEvent() {

        public void onOpenDocument(PdfWriter writer, Document dcmnt) {
        }

        public void onStartPage(PdfWriter writer, Document dcmnt) {
        }

        public void onEndPage(PdfWriter writer, Document dcmnt) {

          PdfContentByte cb = writer.getDirectContent();
          BaseFont helv = null;
          try {
            helv = BaseFont.createFont("Helvetica", BaseFont.CP1252, false);
          } catch (Exception e) {
            e.printStackTrace();
          }
          cb.beginText();
          cb.setFontAndSize(helv, 12);
          cb.setTextMatrix(dcmnt.left(), dcmnt.bottom() - 20);
          cb.showText("" + field_panel.getAnkerperson());
          cb.setTextMatrix(dcmnt.right() - 55, dcmnt.bottom() - 20);
          // This document has one page, so the total is fixed at 1.
          cb.showText("Seite " + writer.getPageNumber() + "/1");
          cb.endText();
        }

        public void onCloseDocument(PdfWriter writer, Document dcmnt) {
        }

        public void onParagraph(PdfWriter writer, Document dcmnt, float f) {
        }

        public void onParagraphEnd(PdfWriter writer, Document dcmnt, float f) {
        }

        public void onChapter(PdfWriter writer, Document dcmnt, float f, Paragraph prgrph) {
        }

        public void onChapterEnd(PdfWriter writer, Document dcmnt, float f) {
        }

        public void onSection(PdfWriter writer, Document dcmnt, float f, int i, Paragraph prgrph) {
        }

        public void onSectionEnd(PdfWriter writer, Document dcmnt, float f) {
        }

        public void onGenericTag(PdfWriter writer, Document dcmnt, Rectangle rctngl, String string) {
        }
      });
      document.open();
      img1 = Image.getInstance(filename + ".png");
      img1.scaleToFit(760, 500);
      img1.setAlignment(Image.LEFT);
      document.add(img1);
      document.close();
      // The message comes before the folder opens and after both PDFs are closed.
      JOptionPane.showMessageDialog(this, "Die Daten sind gespeichert.", "Speichern abgeschlossen", JOptionPane.INFORMATION_MESSAGE);
      // Verzeichnis oeffnen
      String[] cmd = {"explorer.exe", savedFile.getParent()};
      Runtime rt = Runtime.getRuntime();
      Process proc = null;
      // On macOS the folder opens with "open", on any other system with explorer.exe.
      if (System.getProperty("os.name").toLowerCase().contains("mac")) { // Mac Betriebsystem
        proc = rt.exec(new String[]{"open", savedFile.getParent()});
      } else {
        proc = rt.exec(cmd);
      }
      StreamGobbler errorGobbler =
              new StreamGobbler(proc.getErrorStream(), "ERR");
      StreamGobbler outputGobbler =
              new StreamGobbler(proc.getInputStream(), "OUT");

      errorGobbler.start();
      outputGobbler.start();
    } catch (Exception ex) {
      // Any failure in the export is logged. The files written before it remain.
      Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      // Closes whichever PDF stream pdf_out refers to when the try ends, which matters when an
      // error stops a document before close.
      if (pdf_out != null) {
        try {
          pdf_out.close();
        } catch (IOException ex) {
          Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }

  }//GEN-LAST:event_jBGrafikSpeichernActionPerformed

  private void jB_InfoActionPerformed(ActionEvent evt) {
    InfoDlg idlg = new InfoDlg(this, true);
    // Centered on the screen by the halved screen size, like the other dialogs.
    idlg.setLocation(getScreensize_xHalf() - idlg.getWidth() / 2, getScreensize_yHalf() - idlg.getHeight() / 2);
    idlg.setVisible(true);
  }

  private boolean saveData(File file) {
    FileWriter f_write = null;
    BufferedWriter b_write = null;
    String writeString = "";

    // Bei Dateinamen immer entsprechende Endung sicherstellen bzw. anhängen
    if (file.getName().toLowerCase().endsWith(".bio") == false) {
      // For example, "chart" becomes "chart.bio". "chart.BIO" is kept, because the test uses lower
      // case.
      file = new File(file.getPath() + ".bio");
    }

    try {
      // Lines are written in this order: the FP header, the O zoom, the ZB texts, then one E line
      // per event. loadFromData needs FP first, since it reads the first line on its own.
      f_write = new FileWriter(file);
      b_write = new BufferedWriter(f_write);

      // Abtransport von allgemeinen Daten
      b_write.write("FP;" + field_panel.getAnkerperson() + ";" + field_panel.getGb_monat() + ";"
              + field_panel.getGb_jahr() + ";" + field_panel.getGeburtsort() + ";"
              + field_panel.getErsteller() + ";" + field_panel.getErstellDatum());
      // FP line: name;birth month;birth year;birthplace;creator;creation date. A semicolon in any
      // of them would shift the fields, since only event text is rejoined on load.
      b_write.newLine();
      // Abgspeicherte Darstellungsart
      b_write.write("O;" + expand);
      b_write.newLine();

      // Schreiben des neuen Textes in der Belrino in 07 und 08
      b_write.write("ZB;" + field_panel.getF_drawer().getLine07() + ";" + field_panel.getF_drawer().getLine08());
      b_write.newLine();

      // Abtransport von Event-Daten
      for (int i = 0; i < field_panel.getEvent_handler().getEvents().size(); i++) {
        Event e = field_panel.getEvent_handler().getEvents().get(i);
        // Event line layout:
        // E;status_event;status_row;status_ende;zeile;monat_von;monat_bis;jahr_von;jahr_bis;text;movable;x;y.
        // loadFromData reads these by position, so the order must stay in step with it. It reads
        // movable;x;y from the end, so semicolons in the text keep their place.
        writeString = "E;" + e.getStatus_event() + ";"
                + e.getStatus_row() + ";" + e.getStatus_ende() + ";" + e.getZeile() + ";"
                + e.getMonat_von() + ";" + e.getMonat_bis() + ";" + e.getJahr_von() + ";"
                + e.getJahr_bis() + ";" + e.getText() + ";" + e.isIS_MOVABLE() + ";";

        // Movable koordinate speichern
        if (e.getPolygon_movable() != null) {
          // Stores the top-left corner of the polygon's bounding box, which loadFromData passes to
          // repositMovablePolygon.
          writeString += e.getPolygon_movable().getBounds().x + ";"
                  + e.getPolygon_movable().getBounds().y;
        } else {
          // Without a polygon, 0;0 keeps the line at its full field count, so the position-based
          // reader still finds x;y as the last two fields.
          writeString += "0;0";
        }
        b_write.write(writeString);
        b_write.newLine();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      // Any write error reports failure; the finally still closes the writer, and the part already
      // written stays in the file.
      return false;
    } finally {
      if (b_write != null) {
        try {
          b_write.close();
        } catch (IOException ex) {
          Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
          // A failed close also counts as failure, since buffered lines may not have reached the
          // file.
          return false;
        }
      }
    }
    return true;
  }

  private boolean loadFromData(File file) {

    BufferedReader bread = null;
    String line = "";
    String[] line_split = null;
    // A file that fails half way has already replaced the panel, so the old panel and zoom come
    // back in finally unless the whole file was read.
    FieldPanel panel_alt = field_panel;
    int expand_alt = expand;
    boolean loaded = false;
    try {
      bread = new BufferedReader(new FileReader(file));
      line = bread.readLine();
      if (line == null) {
        System.out.println("Fehler");
        return false;
      } else {
        line_split = line.split(";");
      }

      // Ersten Eintrag beschreiben lassen
      System.out.println("line_split: " + line_split[0]);
      // The check uses endsWith, so any prefix before FP still matches. A first line that doesn't
      // match keeps the current panel, and the lines after it are added to that panel.
      if (line_split[0].endsWith("FP")) {
        if (field_panel != null) {
          // The old panel comes out of the scroll pane. The finally block puts it back if the load
          // doesn't finish.
          scrollpane.remove(field_panel);
        }
        field_panel = new FieldPanel(this, new Integer(line_split[2]), new Integer(line_split[3]));
        // Applies the color properties to the new panel's drawer; a new FieldPanel doesn't get
        // them otherwise.
        manageProperties();
        field_panel.setAnkerperson(line_split[1]);
        if (line_split.length > 4) {
          field_panel.setGeburtsort(line_split[4]);
        }
        if (line_split.length > 5) {
          field_panel.setErsteller(line_split[5]);
          field_panel.setErstellDatum(line_split[6]);
        }
        scrollpane.setViewportView(field_panel);
        this.validate();
      }

      while ((line = bread.readLine()) != null) {
        line_split = line.split(";");
        // wenn die erste gelesene Zeile mit E startet -> Event
        if (line_split[0].trim().endsWith("E")) {
          // The text may hold semicolons: it is every field from 9 up to the last three, which
          // are movable;x;y.
          int n = line_split.length - 3;
          // For example, "E;1;0;0;2;3;4;1990;1991;a;b;true;10;20" splits into 14 fields, so n is
          // 11. Field 10 joins field 9 into "a;b", and movable is field 11.
          for (int i = 10; i < n; i++) {
            line_split[9] += ";" + line_split[i];
          }
          // Parse errors from new Integer are NumberFormatExceptions, which the RuntimeException
          // catch turns into a failed load.
          Event event = new Event(field_panel.getEvent_handler());
          event.setStatus_event(new Integer(line_split[1]));
          event.setStatus_ende(new Integer(line_split[3]));
          event.setZeile(new Integer(line_split[4]));
          event.setMonat_von(new Integer(line_split[5]));
          event.setMonat_bis(new Integer(line_split[6]));
          event.setJahr_von(new Integer(line_split[7]));
          event.setJahr_bis(new Integer(line_split[8]));
          event.setText(line_split[9]);
          event.setIS_MOVABLE(Boolean.valueOf(line_split[n]));
          // A TooManyIntersectException here fails the whole load, and the previous panel comes
          // back.
          field_panel.getEvent_handler().add(event);
          // The last two fields are the x;y bounds that saveData wrote for a movable polygon. They
          // are applied only after the event has been added to the handler.
          if (Boolean.valueOf(line_split[n])) {
            event.repositMovablePolygon(new Integer(line_split[n + 1]), new Integer(line_split[n + 2]));
          }
        }
        // setExpand resizes the drawer of the panel that is current now, so the O line must follow
        // FP, as saveData writes it.
        if (line_split[0].trim().endsWith("O")) {
          // Expand entnehmen
          setExpand(new Integer(line_split[1]));
        }
        if (line_split[0].trim().endsWith("ZB")) {
          // split drops trailing empty fields, so "ZB;;" gives one field. An absent line07 becomes
          // empty, and an absent line08 leaves the drawer's value as it was.
          field_panel.getF_drawer().setLine07(line_split.length > 1 ? line_split[1] : "");
          if (line_split.length > 2) {
            field_panel.getF_drawer().setLine08(line_split[2]);
          }
        }
      }
      loaded = true;
    } catch (IOException ex) {
      ex.printStackTrace();
      return false;
    } catch (TooManyIntersectException tmiex) {
      tmiex.printStackTrace();
      return false;
    } catch (RuntimeException rex) {
      // A field that is no number or a line that is too short
      rex.printStackTrace();
      return false;
    } finally {
      if (bread != null) {
        try {
          bread.close();
        } catch (IOException ex) {
          Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
      if (loaded == false) {
        field_panel = panel_alt;
        expand = expand_alt;
        // Puts the previous panel back in the viewport, undoing the swap the FP line made.
        scrollpane.setViewportView(field_panel);
      }
    }
    // Reached only after the whole file was read, when loaded is true.
    return true;
  }

  public void saveDlgToEvent(EventDlg ev_dlg, Event ev) {
    // Event speichern
    if (ev_dlg.getjRBZeitPunkt().isSelected()) { // Zeitpunkt
      // The "Zeitpunkt" radio button chooses a point event. Any other choice becomes a time span.
      ev.setStatus_event(Event.EVENT_PUNKT);
    } else {
      ev.setStatus_event(Event.EVENT_RAUM);
    }
    // Row and months are stored as combo box indexes, the years as the parsed item text.
    ev.setZeile(ev_dlg.getjCBZeile().getSelectedIndex());
    ev.setMonat_von(ev_dlg.getjCBMonat_von().getSelectedIndex());
    ev.setJahr_von(new Integer(ev_dlg.getjCBJahr_von().getSelectedItem().toString()));
    if (ev.getStatus_event() == Event.EVENT_RAUM) {  // Zeitraum
      ev.setMonat_bis(ev_dlg.getjCBMonat_bis().getSelectedIndex());
      ev.setJahr_bis(new Integer(ev_dlg.getjCBJahr_bis().getSelectedItem().toString()));
    } else { // Event ist zeitpunkt, Ende ist nächster Monat
      // A point ends one month index after it starts, in the same year: index 4 gives 5. No wrap
      // into the next year is done here.
      ev.setMonat_bis(ev.getMonat_von() + 1);
      ev.setJahr_bis(ev.getJahr_von());
    }
    // Offenes Ende
    if (ev_dlg.hasEndOpen() == true) {
      // The value is stored as-is in the .bio file.
      ev.setStatus_ende(Event.END_OPEN);
    } else {
      ev.setStatus_ende(Event.END_CLOSED);
    }
    // Newlines become <br>, so "a\nb" becomes "<HTML>a<br>b</HTML>". The text then holds no
    // newline, and each event stays on one line of the .bio file.
    ev.setText("<HTML>" + ev_dlg.getjTABeschreibung().getText().replace("\n", "<br>") + "</HTML>");
  }

  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    // The frame is built on the event thread, so the modal greeting dialogs in the constructor run
    // there before the window shows.
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        new MainFrame().setVisible(true);
      }
    });
  }
  //<editor-fold defaultstate="collapsed" desc=" Attribute ">
  // Variables declaration
  private javax.swing.JButton jBGrafikSpeichern;
  private javax.swing.JButton jBNeu;
  private javax.swing.JButton jB_Einstellungen;
  private javax.swing.JButton jB_Expand;
  private javax.swing.JButton jB_Laden;
  private javax.swing.JButton jB_NewEvent;
  private javax.swing.JButton jB_Speichern;
  private javax.swing.JButton jB_SpeichernUnter;
  private javax.swing.JButton jB_Info;
  private javax.swing.JToolBar.Separator jSeparator1;
  private javax.swing.JToolBar.Separator jSeparator2;
  private javax.swing.JToolBar.Separator jSeparator3;
  private javax.swing.JToolBar jToolBar1;

  //</editor-fold >

  //<editor-fold defaultstate="collapsed" desc=" Getter / Setter ">
  public FieldPanel getField_panel() {
    return field_panel;
  }

  public void setField_panel(FieldPanel field_panel) {
    this.field_panel = field_panel;
  }

  public int getScreensize_xHalf() {
    return screensize_x_half;
  }

  public int getScreensize_yHalf() {
    return screensize_y_half;
  }

  public int getExpand() {
    return expand;
  }

  /**
   * Every zoom change goes through here so the drawer width follows it. field_panel must already
   * exist.
   */
  private void setExpand(int expand) {
    this.expand = expand;
    // Breite des Panels setzen
    field_panel.getF_drawer().setWidthPanelFDrawer(200 + 800 * expand);
  }
  //</editor-fold>

  public void startColorSettings() {
    // Non-modal, so colors can be changed while the chart stays visible.
    colorChangerDlg = new ColorChangerDlg(this, false);
    // The dialog's right edge meets the screen's right edge, because twice the halved width is the
    // full width again.
    colorChangerDlg.setLocation(screensize_x_half * 2 - colorChangerDlg.getWidth(),
            screensize_y_half - colorChangerDlg.getHeight() / 2);
    colorChangerDlg.setVisible(true);
  }

  /**
   * Dateien für die Grundeinstellung laden und wenn nötig, anlegen.
   */
  private void manageProperties() {
    // Resolved against the working directory, like the clients folder and the .bio choosers.
    File file = new File("easybiograph.properties");
    if (!file.exists()) {
      // Erstelle Dateien mit den Default Farben
      createDefaultProperties(file);
    } else {
      // Lade Properties
      loadProperties(file);
    }
  }

  public void saveProperties() {
    // Writes the drawer's current colors. The method name notwithstanding, these are the colors
    // now in use, not fixed defaults.
    createDefaultProperties(new File("easybiograph.properties"));
  }

  /**
   * Lese Properties Datei ein und setze die Farben.
   * @param file
   */
  public void loadProperties(File file) {
    // Needs field_panel set, so this runs only once a panel exists.
    FieldDrawer fdrawer = field_panel.getF_drawer();
    BufferedReader bread = null;
    try {
      bread = new BufferedReader(new FileReader(file));
      String line = "";
      while ((line = bread.readLine()) != null) {
        // Each line is "key:r,g,b". Unknown keys are skipped, and a key listed more than once
        // takes its last value.
        String[] lineArray = line.split(":");
        // Top
        if (lineArray[0].equals("color_top") == true) {
          // The three parts go to new Color as red, green and blue. For example,
          // "color_top:255,0,0" sets pure red.
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_top(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // First Column
        if (lineArray[0].equals("color_firstColumn") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_firstColumn(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // First Row
        if (lineArray[0].equals("color_firstRow") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_firstRow(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // firstCell
        if (lineArray[0].equals("color_firstCell") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_firstCell(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // markedColumns
        if (lineArray[0].equals("color_markedColumns") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_markedColumns(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // Left
        if (lineArray[0].equals("color_left") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_left(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // CutOff
        if (lineArray[0].equals("color_CufOff") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_CutOff(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // TextHeadline
        if (lineArray[0].equals("color_TextHeadline") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_TextHeadline(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // TextFirstColum
        if (lineArray[0].equals("color_TextFirstColum") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_TextFirstColum(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // TextFirstRow
        if (lineArray[0].equals("color_TextFirstRows") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_TextFirstRows(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
          continue;
        }
        // linien
        if (lineArray[0].equals("color_llines") == true) {
          lineArray = lineArray[1].split(",");
          fdrawer.setColor_lines(new Color(
                  new Integer(lineArray[0]),
                  new Integer(lineArray[1]),
                  new Integer(lineArray[2])));
        }
      }
      // Called once after all lines are read, then the window repaints with the new colors.
      fdrawer.colorChangerDlgStarting();
      repaint();
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (bread != null) {
        try {
          bread.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Default Farben in der Properties Datei speichern.
   * @param file Speicherdatei
   */
  private void createDefaultProperties(File file) {
    // The file's previous content is replaced. With no property file yet, this writes the colors
    // the drawer starts with.
    FieldDrawer fdrawer = field_panel.getF_drawer();
    BufferedWriter bwrite = null;
    try {
      bwrite = new BufferedWriter(new FileWriter(file));

      // Farben speichern
      Color current_color = fdrawer.getColor_top();
      // Writes "color_top:r,g,b", the form loadProperties splits on ":" and then ",".
      bwrite.write("color_top:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();

      current_color = fdrawer.getColor_firstColumn();
      bwrite.write("color_firstColumn:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();

      current_color = fdrawer.getColor_firstRow();
      bwrite.write("color_firstRow:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
      current_color = fdrawer.getColor_firstCell();
      bwrite.write("color_firstCell:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
      current_color = fdrawer.getColor_markedColumns();
      bwrite.write("color_markedColumns:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();

      current_color = fdrawer.getColor_left();
      bwrite.write("color_left:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
      current_color = fdrawer.getColor_CutOff();
      bwrite.write("color_CufOff:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
      current_color = fdrawer.getColor_TextHeadline();
      bwrite.write("color_TextHeadline:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();

      current_color = fdrawer.getColor_TextFirstColum();
      bwrite.write("color_TextFirstColum:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();

      current_color = fdrawer.getColor_TextFirstRows();
      bwrite.write("color_TextFirstRows:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
      current_color = fdrawer.getColor_lines();
      bwrite.write("color_llines:" + current_color.getRed() + ","
              + current_color.getGreen() + ","
              + current_color.getBlue());
      bwrite.newLine();
    } catch (IOException ex) {
      // A write error leaves the file incomplete, and the colors stay as they are in the drawer.
      ex.printStackTrace();
    } finally {
      if (bwrite != null) {
        try {
          bwrite.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
