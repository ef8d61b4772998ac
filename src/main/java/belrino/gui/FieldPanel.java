/*
 * Shows a timeline that starts at a birth month and year, and turns mouse gestures into event
 * edits. Painting passes the shared EventHandler's events to the FieldDrawer before Swing paints
 * child components on top. mousePressed, mouseDragged and mouseReleased share the press point, the
 * drag point and event_move. Pressing on a movable label and dragging moves that label, while
 * dragging across the bar selects a month range and row and opens an EventDlg for a new event.
 * mouseClicked opens the same dialog for an existing event, then re-places it through the drawer
 * and handler, and puts the old values back if placement fails.
 */
package belrino.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import belrino.dialog.EventDlg;
import belrino.logic.Event;
import belrino.logic.EventHandler;
import belrino.logic.TooManyIntersectException;

/**
 * This is the plane where the FieldDrawer can paint it's
 * time line, events, age.
 * 
 */
public class FieldPanel extends JPanel implements MouseListener, MouseMotionListener {

    // --- FIELDS ---
    private MainFrame mainFrame;
    /**
     * Its getDist_months, getTb_months_fy and getLine01..getLine08 values drive the x-to-month and
     * y-to-row mapping in mouseReleased.
     */
    private FieldDrawer f_drawer;
    /**
     * Holds the event list that paint draws and that the mouse handlers search and change; it is
     * created here with the main frame and can be replaced through setEvent_handler.
     */
    private EventHandler event_handler;
    private int gb_monat = 0;
    private int gb_jahr = 0;
    /**
     * Age in whole years, computed once in the constructor from the birth data against the system
     * clock.
     */
    private int alter = 0;
    private String ankerperson = "Max Mustermann";
    private String geburtsort = "";
    private String ersteller = "";
    private String erstellDatum = "";
    /**
     * current_jahr and current_monat come from the system clock in the constructor; the month is
     * 1-based.
     */
    private int current_jahr;
    private int current_monat;
    /**
     * posX1/posY1 hold the press point and posX2/posY2 the last drag point of a range selection.
     * All four go back to 0 after each release, and that 0 also means "no range drag" for the next
     * release.
     */
    private int posX1;
    private int posY1;
    private int posX2;
    private int posY2;
    /**
     * The event whose movable label is being dragged, set from press until release; null while no
     * label drag is in progress.
     */
    private Event event_move = null;
    /**
     * pol_X/pol_Y hold the first vertex of that label's polygon at press time, the base that drag
     * offsets are added to.
     */
    private int pol_X = 0;
    private int pol_Y = 0;

    // --- CONSTRUCTORS ---
    public FieldPanel(MainFrame mainFrame, int geb_monat, int geb_jahr) {
        initComponents();
        this.mainFrame = mainFrame;
        this.event_handler = new EventHandler(mainFrame);
        this.setPreferredSize(new Dimension(1000, 700));
        this.gb_monat = geb_monat;
        this.gb_jahr = geb_jahr;

        // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
        this.current_jahr = new Date().getYear() + 1900;
        this.current_monat = new Date().getMonth() + 1;

        alter = current_jahr - geb_jahr;

        // wenn (Jetzt - Geburtsdatum < 0) gilt: alter - 1
        if (new Date().getMonth() < geb_monat) {
            // The test compares Date's zero-based month index directly with geb_monat. Example:
            // born 1980, now 2024 gives 44; with getMonth() 2 and geb_monat 5 it becomes 43.
            alter--;
        }

        this.f_drawer = new FieldDrawer(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

    }

    /******************* Swing Component Related Stuff **************/
    private void initComponents() {
        // With no layout manager, child components keep whatever bounds are set on them directly.
        this.setLayout(null);
    }

    /**
     * its necessary to override the paint Method because the
     * JLabel (text from the events) could not be in the background
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        // The drawer paints first, so the child components painted by super.paint land on top of
        // the timeline. super.paint calls the empty paintComponent below, so no background fill
        // covers the drawer's output.
        f_drawer.draw(g, event_handler.getEvents());
        super.paint(g);
    }

    /**
     * Overrided because no background should be painted
     * @param g
     */
    @Override
    protected void paintComponent(Graphics g) {
    }




    // ---------------- GETTER AND SETTER ---------------------------------

    public String getAnkerperson() {
        return ankerperson;
    }

    public void setAnkerperson(String ankerperson) {
        this.ankerperson = ankerperson;
    }

    public int getCurrent_jahr() {
        return current_jahr;
    }

    public void setCurrent_jahr(int current_jahr) {
        this.current_jahr = current_jahr;
    }

    public int getCurrent_monat() {
        return current_monat;
    }

    public void setCurrent_monat(int current_monat) {
        this.current_monat = current_monat;
    }

    public EventHandler getEvent_handler() {
        return event_handler;
    }

    public void setEvent_handler(EventHandler event_handler) {
        this.event_handler = event_handler;
    }

    public FieldDrawer getF_drawer() {
        return f_drawer;
    }

    public void setF_drawer(FieldDrawer f_drawer) {
        this.f_drawer = f_drawer;
    }

    public int getGb_jahr() {
        return gb_jahr;
    }

    public void setGb_jahr(int gb_jahr) {
        this.gb_jahr = gb_jahr;
    }

    public int getGb_monat() {
        return gb_monat;
    }

    public void setGb_monat(int gb_monat) {
        this.gb_monat = gb_monat;
    }

    public int getAlter() {
        return alter;
    }

    public void setAlter(int alter) {
        this.alter = alter;
    }

    public String getGeburtsort() {
        return geburtsort;
    }

    public void setGeburtsort(String geburtsort) {
        this.geburtsort = geburtsort;
    }

    public String getErsteller() {
        return ersteller;
    }

    public void setErsteller(String ersteller) {
        this.ersteller = ersteller;
    }

    /**
     * Opens the edit dialog for the event under the clicked point
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        posX1 = e.getPoint().x;
        posY1 = e.getPoint().y;

        Event ev_searched = null;

        // Suche Event in der Punktposition des Mausklicks
        for (Event event : event_handler.getEvents()) {

            // The first match in list order wins. A range event is hit anywhere in its rectangle,
            // edges included. Any movable event is also hit through its label polygon, tested with
            // a 1x1 rectangle at the click point, so a point event can only be hit through a
            // movable label.
            if (event.getStatus_event() == Event.EVENT_RAUM &&
                    posX1 >= event.getPosX() && posX1 <= event.getPosX() + event.getWidth() &&
                    posY1 >= event.getPosY() && posY1 <= event.getPosY() + event.getHeight()) {
                ev_searched = event;
                break;
            }
            else if (event.isIS_MOVABLE() &&
                    event.getPolygon_movable().intersects(posX1, posY1, 1, 1)) {
                ev_searched = event;
                break;
            }

        }


        if (ev_searched != null) {

            EventDlg ev_dlg = new EventDlg(mainFrame, true);

            // Set Event to Dialog
            ev_dlg.setEventtyp(ev_searched.getStatus_row());
            // Month combos are set by index and year combos by value; setSelectedItem matches with
            // equals, so the boxed Integer only selects an item equal to it.
            ev_dlg.getjCBMonat_von().setSelectedIndex(ev_searched.getMonat_von());
            ev_dlg.getjCBJahr_von().setSelectedItem(ev_searched.getJahr_von());
            if (ev_searched.getStatus_event() == Event.EVENT_RAUM) {
                ev_dlg.getjCBMonat_bis().setSelectedIndex(ev_searched.getMonat_bis());
                ev_dlg.getjCBJahr_bis().setSelectedItem(ev_searched.getJahr_bis());
            } else {
                ev_dlg.getjRBZeitPunkt().setSelected(true);
                // Overrides the eventtyp set from the row status just above, so point events
                // always open as EVENT_PUNKT.
                ev_dlg.setEventtyp(Event.EVENT_PUNKT);
                ev_dlg.getjCBJahr_bis().setEnabled(false);
                ev_dlg.getjCBMonat_bis().setEnabled(false);
            }

            if (ev_searched.getStatus_ende() == Event.END_OPEN) {
                ev_dlg.setjCB_Ende(Event.END_OPEN);
            } else {
                ev_dlg.setjCB_Ende(Event.END_CLOSED);
            }

            ev_dlg.getjCBZeile().setSelectedIndex(ev_searched.getZeile());
            // The stored text is HTML for the label, with <br> line breaks; the text area gets
            // plain lines instead. Example: "<HTML>a<br>b</HTML>" becomes "a\nb".
            ev_dlg.getjTABeschreibung().setText(ev_searched.getText().replace("<br>", "\n").replace("<HTML>", "").replace("</HTML>", ""));

            // isOk and isLoeschen are read only after this call returns.
            ev_dlg.setVisible(true);

            if (ev_dlg.isOk()) {
                // polygon_old keeps the label box of a movable event so the label can go back to
                // its old spot after the event is placed again.
                Polygon polygon_old = null;
                int zeile_alt = ev_searched.getZeile();// hole alte zeile
                if (ev_searched.isIS_MOVABLE()) {
                    polygon_old = ev_searched.getPolygon_movable();
                }
                // Die alten Werte sichern, damit das Event wieder eingefügt werden kann, wenn die
                // neuen Werte nicht platziert werden können.
                Event ev_alt = new Event(event_handler);
                ev_alt.setStatus_event(ev_searched.getStatus_event());
                ev_alt.setStatus_ende(ev_searched.getStatus_ende());
                ev_alt.setZeile(zeile_alt);
                ev_alt.setMonat_von(ev_searched.getMonat_von());
                ev_alt.setJahr_von(ev_searched.getJahr_von());
                ev_alt.setMonat_bis(ev_searched.getMonat_bis());
                ev_alt.setJahr_bis(ev_searched.getJahr_bis());
                ev_alt.setText(ev_searched.getText());
                // Schreibe Geänderte Daten in das GefundeneEvent

                mainFrame.saveDlgToEvent(ev_dlg, ev_searched);
                // veränderte Reihe auf standart setzen, wird später bestimmt
                ev_searched.setStatus_row(Event.ROW_ONLY);

                // entferne event um nun allle anderen auf den alten status zu bringen
                event_handler.remove(ev_searched);

                // füge event wieder dem event handler hinzu
                try {
                    // expandEvent runs while the event is out of the list. If it or add throws
                    // TooManyIntersectException, ev_searched stays removed and the catch block
                    // below puts ev_alt in its place.
                    f_drawer.expandEvent(ev_searched);
                    event_handler.add(ev_searched);

                    // prüfe ob sich weitere events geändert haben
                    for (Event e_for : getEvent_handler().getEvents()) {
                        // Events still in the row that the edited event left go through
                        // checkChangedEvent, because that row lost an event.
                        if (e_for.getZeile() == zeile_alt) {
                            f_drawer.checkChangedEvent(e_for);
                        }
                    } // end of for-loop
                    // Movable Polygon neu erstellen entsprechend der korrigierten Werte nach dem Check
                    if (polygon_old != null && ev_searched.isIS_MOVABLE()) {
                        // Moves the label box back to the top-left of its old bounds, so a
                        // hand-placed label keeps its place; the box height comes from the current
                        // polygon.
                        ev_searched.repositMovablePolygon(polygon_old.getBounds().x, polygon_old.getBounds().y);
                    }
                } catch (TooManyIntersectException tmie) {
                    System.out.println("TooManyIntersectException: " + tmie.getMessage() + "\n");
                    JOptionPane.showOptionDialog(null,
                            "Falls diese Meldung erscheint, bitte ich Sie, den Fehler nachzubauen und eine Nachricht mit den Daten " +
                                    "an den Programmierer weiter zu leiten. Mfg",
                            "Bitte um Meldung",
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
                    // Das alte Event passte an seinen Platz und wird dort wieder eingefügt.
                    try {
                        // ev_alt takes the edited event's place in the list, while ev_searched
                        // keeps the dialog's values but stays out of the list.
                        event_handler.add(ev_alt);
                        if (polygon_old != null && ev_alt.isIS_MOVABLE()) {
                            ev_alt.repositMovablePolygon(polygon_old.getBounds().x, polygon_old.getBounds().y);
                        }
                    } catch (TooManyIntersectException tmie_alt) {
                        System.out.println("TooManyIntersectException: " + tmie_alt.getMessage() + "\n");
                    }
                }
            }


            // Checked separately from isOk; removes the found event from the handler.
            if (ev_dlg.isLoeschen()) {
                event_handler.remove(ev_searched);
            }

            // Repainting the whole frame also repaints this panel.
            mainFrame.repaint();
        }

    }

    @Override
    public void mousePressed(MouseEvent e) {

        // The press point is shared with mouseDragged, as the start of drag offsets, and with
        // mouseReleased, as one edge of the range.
        posX1 = e.getPoint().x;
        posY1 = e.getPoint().y;


        // A label drag already in progress keeps its event; a new search runs only when none is
        // set.
        if (event_move == null) {
            // Suche Event in der Punktposition des Mausklicks
            for (Event event : event_handler.getEvents()) {
                if (event.isIS_MOVABLE() &&
                        event.getPolygon_movable().intersects(posX1, posY1, 1, 1)) {
                    event_move = event;
                    // The first vertex is the box's top-left corner, as Event builds it.
                    pol_X = event.getPolygon_movable().xpoints[0];
                    pol_Y = event.getPolygon_movable().ypoints[0];
                    break;
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        // The dialog needs both points inside the bar area, at least 200 px from the left and 100
        // px from the top. A plain click or a label drag never sets posX2/posY2, which are still 0
        // from the last reset, so neither one opens the dialog here.
        int row = 0;

        // Verhindert das EventDlg angezeigt wird, wenn es klicks außerhalb des balkens waren
        if (posX1 >= 200 &&
                posX2 >= 200 &&
                posY1 >= 100 &&
                posY2 >= 100) {

            // Prüft wer größer ist und macht das größere zu posx2 mit tausch
            if (posX1 > posX2) {
                int swap = posX1;
                posX1 = posX2;
                posX2 = swap;
            }

            /**
             *  xxxxxxxxxxxxxxxxxxxxxx
             *  Umschreiben in Monate
             *  xxxxxxxxxxxxxxxxxxxxxx
             */

            int months_pX1 = (posX1 - 200) / f_drawer.getDist_months();
            // Both edges become month indices counted from x 200 in steps of getDist_months,
            // rounded down. Example with 5 px per month: x 327 gives 25.
            int months_pX2 = (posX2 - 200) / f_drawer.getDist_months();

            // Both years start at the birth year and are moved forward by the mapping below.
            int yearX1 = getGb_jahr();
            int yearX2 = getGb_jahr();
            // Indices below tb_months_fy stay in the birth year, counted from the birth month.
            // Example with tb_months_fy 3: 25 becomes 22, the year becomes gb_jahr+1+1, and the
            // month becomes 22%12 = 10. An index of 3..14 becomes 0..11 with year +1.
            if (months_pX1 >= f_drawer.getTb_months_fy()) {
                months_pX1 = months_pX1 - f_drawer.getTb_months_fy();
                if (months_pX1 / 12 == 0) {
                    yearX1++;
                } else {
                    yearX1 = yearX1 + (months_pX1 / 12) + 1;
                    months_pX1 %= 12;
                }
            } else {
                // Below tb_months_fy the index is an offset from the birth month, turned into a
                // zero-based month. Example: gb_monat 5 and index 2 give 6.
                months_pX1 += getGb_monat() - 1;
            }

            // The same mapping for the right edge.
            if (months_pX2 >= f_drawer.getTb_months_fy()) {
                months_pX2 = months_pX2 - f_drawer.getTb_months_fy();
                if (months_pX2 / 12 == 0) {
                    yearX2++;
                } else {
                    yearX2 = yearX2 + (months_pX2 / 12) + 1;
                    months_pX2 %= 12;
                }
            } else {
                months_pX2 += getGb_monat() - 1;
            }

            /**
             *  xxxxxxxxxxxxxxxxxxxx
             *  Zeilenauswahl Logik
             *  xxxxxxxxxxxxxxxxxxxx
             */


            EventDlg e_dlg = new EventDlg(mainFrame, true);
            // Year combos are set by value and month combos by zero-based index.
            e_dlg.getjCBJahr_von().setSelectedItem(yearX1);
            e_dlg.getjCBJahr_bis().setSelectedItem(yearX2);
            e_dlg.getjCBMonat_von().setSelectedIndex(months_pX1);
            e_dlg.getjCBMonat_bis().setSelectedIndex(months_pX2);

            // werte zeile aus suche anhand der entsprechenden werte an den entsprechenden
            // stellen den mouseclicks

            row = (posY1 - 100) / 75;

            String row_string = "";

            switch (row) {
                case 0:
                    row_string = f_drawer.getLine01();
                    break;
                case 1:
                    row_string = f_drawer.getLine02();
                    break;
                case 2:
                    row_string = f_drawer.getLine03();
                    break;
                case 3:
                    row_string = f_drawer.getLine04();
                    break;
                case 4:
                    row_string = f_drawer.getLine05();
                    break;
                case 5:
                    row_string = f_drawer.getLine06();
                    break;
                case 6:
                    row_string = f_drawer.getLine07();
                    break;
                case 7:
                    row_string = f_drawer.getLine08();
                    break;
                default:
                    row_string = "";
                    break;
            }


            // Prüft ob es sich um eine leere oder nicht leeröffnende Zeile handeln wurde
            if (!row_string.equals("") && row_string != null) {
                // The dialog opens only when the drawer has non-empty text for the pressed row.
                System.out.println("row_string: " + row_string);
                //richtige Zeile ausgewählt
                e_dlg.getjCBZeile().setSelectedIndex((posY1 - 100) / 75);
                e_dlg.setVisible(true);

                if (e_dlg.isOk()) {
                    // A new event gets its values from the dialog through saveDlgToEvent before it
                    // is added.
                    Event ev = new Event(event_handler);
                    mainFrame.saveDlgToEvent(e_dlg, ev);

                    try {
                        // If the handler throws, the user gets a warning.
                        getEvent_handler().add(ev);
                    } catch (TooManyIntersectException tmie) {
                        System.out.println("TooManyIntersectException: " + tmie.getMessage() + "\n");

                        JOptionPane.showMessageDialog(null,
                                "Mehr als eine Überschneidung mit den Events. Darstellung nicht möglich.",
                                "Überschneidungsproblem",
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }

        }
        // Reset after every release, inside the bar area or not, so the next release starts with
        // no drag recorded.
        posX2 = posY2 = posX1 = posY1 = 0;

        // Ends any label drag.
        event_move = null;

        // Wird mit repaint neugemalt
        mainFrame.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {

        // The press point stored by mousePressed stays the start point. Offsets are measured from it.
        if (event_move != null) {
            // New top-left = start vertex + mouse offset. Example: press at (300,150) with
            // top-left (280,140), then drag to (310,170), gives (290,160).
            event_move.repositMovablePolygon(pol_X + (e.getPoint().x - posX1),
                    pol_Y + (e.getPoint().y - posY1));
        } else {
            // Records the drag end point of a range selection for mouseReleased.
            posX2 = e.getPoint().x;
            posY2 = e.getPoint().y;
        }

        mainFrame.repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    public int getPosX1() {
        return posX1;
    }

    public int getPosX2() {
        return posX2;
    }

    public int getPosY1() {
        return posY1;
    }

    public int getPosY2() {
        return posY2;
    }

    public String getErstellDatum() {
        return erstellDatum;
    }

    public void setErstellDatum(String erstellDatum) {
        this.erstellDatum = erstellDatum;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }
}
