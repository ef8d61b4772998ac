/*
 * Drives the chart panel through mouse events and the event dialog. It checks how events are
 * added, refused, edited, deleted and how their labels are moved. Each test builds its own
 * MainFrame for a person born in June, 25 years ago. It then compares the EventHandler's live
 * event list and the panel's child labels with the expected values.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.EventDlg;
import belrino.gui.FieldPanel;
import belrino.gui.MainFrame;
import belrino.logic.Event;

/** New event, event by dragging, edit and delete, moving a label. */
public class EventTest {

    // born June Y, 25 years ago: zoom 1, 2 pixels a month
    private final int Y = LocalDate.now().getYear() - 25;
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh frame and an empty event
     * list.
     */
    private final MainFrame frame = Gui.person("Ereignis Test", 6, Y);
    private final FieldPanel panel = frame.getField_panel();
    /**
     * The handler's own list is held, so later adds and deletes show in it without fetching it
     * again.
     */
    private final List<Event> events = panel.getEvent_handler().getEvents();

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    /**
     * An event counts as shown when its text label is one of the panel's child components.
     */
    private boolean onPanel(Event e) {
        return Gui.edt(() -> Arrays.asList(panel.getComponents()).contains(e.getjLabel_text()));
    }

    /**
     * Sends press, release and click at dx pixels into the event and 10 pixels below its top, so
     * the point lies inside its bar.
     */
    private void click(Event e, int dx) {
        Gui.mouse(panel, MouseEvent.MOUSE_PRESSED, e.getPosX() + dx, e.getPosY() + 10);
        Gui.mouse(panel, MouseEvent.MOUSE_RELEASED, e.getPosX() + dx, e.getPosY() + 10);
        Gui.mouse(panel, MouseEvent.MOUSE_CLICKED, e.getPosX() + dx, e.getPosY() + 10);
    }

    @Test
    public void ereignisAddsAZeitraumAndAZeitPunktInTheirRows() {
        // The arguments are: whether it is a ZeitPunkt, the row, the start month and year, the end
        // month and year, and the text, as the assertion below spells out.
        Gui.addEvent(frame, false, 2, 8, Y + 6, 6, Y + 12, "Schule");
        Gui.addEvent(frame, true, 0, 3, Y + 1, 0, Y + 1, "Umzug");
        assertEquals(2, events.size());
        Event raum = events.get(0);
        assertEquals(Arrays.asList(Event.EVENT_RAUM, 2, 8, Y + 6, 6, Y + 12, Event.END_CLOSED),
                Arrays.asList(raum.getStatus_event(), raum.getZeile(), raum.getMonat_von(), raum.getJahr_von(), raum.getMonat_bis(), raum.getJahr_bis(), raum.getStatus_ende()));
        // Stored text is wrapped in HTML tags.
        assertEquals("<HTML>Schule</HTML>", raum.getText());
        Event punkt = events.get(1);
        // a ZeitPunkt ends in the next month
        assertEquals(Arrays.asList(Event.EVENT_PUNKT, 0, 3, Y + 1, 4, Y + 1),
                Arrays.asList(punkt.getStatus_event(), punkt.getZeile(), punkt.getMonat_von(), punkt.getJahr_von(), punkt.getMonat_bis(), punkt.getJahr_bis()));
        assertTrue(onPanel(raum) && onPanel(punkt));
    }

    @Test
    public void theDialogStaysOnAnEmptyDescriptionOrAnEndBeforeTheStart() {
        Gui.click(frame, "Ereignis");
        // Three inputs are each answered with a message: a blank description, an end year before
        // the start year, and a ZeitRaum with the same start and end month. After each one the
        // dialog stays open.
        EventDlg dlg = Gui.event(false, 1, 0, Y + 2, 0, Y + 3, "  ");
        Gui.answer("Beschreibung", JOptionPane.OK_OPTION);
        Gui.event(false, 1, 0, Y + 2, 0, Y + 1, "Text");
        Gui.answer("stimmen nicht", JOptionPane.OK_OPTION);
        Gui.event(false, 1, 5, Y + 2, 5, Y + 2, "Text");
        Gui.answer("komplett", JOptionPane.OK_OPTION);
        assertTrue(dlg.isShowing());
        // the description takes at most 200 characters
        String text = Gui.edt(() -> {
            // The format gives 200 zeros. The limit of 200 then refuses the whole one-character
            // append, so the length stays 200.
            dlg.getjTABeschreibung().setText(String.format("%0200d", 0));
            dlg.getjTABeschreibung().append("x");
            return dlg.getjTABeschreibung().getText();
        });
        assertEquals(200, text.length());
        // a ZeitPunkt set from outside selects its button, which OK reads
        Gui.edt(() -> dlg.setEventtyp(Event.EVENT_PUNKT));
        assertTrue(Gui.edt(() -> dlg.getjRBZeitPunkt().isSelected()));
        Gui.click(dlg, "Abbrechen");
        Gui.waitUntil(() -> !dlg.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void anEventMeetingTwoOverlappingEventsIsRefused() {
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 6, "A");
        Gui.addEvent(frame, false, 1, 0, Y + 4, 0, Y + 8, "B");
        Gui.click(frame, "Ereignis");
        // C, from Y+3 to Y+10, meets both A and B, which already overlap each other in row 1. It
        // is refused and the list keeps two events.
        Gui.event(false, 1, 0, Y + 3, 0, Y + 10, "C");
        Gui.answer("Überschneidungsproblem", JOptionPane.OK_OPTION);
        assertEquals(2, events.size());
    }

    @Test
    public void draggingAcrossARowOpensTheDialogWithItsRowAndDates() {
        // The x values assume the month grid starts at x=200, with d pixels per month counted from
        // the birth month. The extra pixel puts the point inside a month.
        int d = panel.getF_drawer().getDist_months();
        // month 3 after June Y is September Y; month 7 is January Y+1, 40 more months is May Y+4
        int x1 = 200 + d * 3 + 1;
        int x2 = 200 + d * (7 + 40) + 1;
        // y=280 lies in the row the dialog reports as index 2.
        Gui.mouse(panel, MouseEvent.MOUSE_PRESSED, x1, 280);
        // the first drag event comes a few pixels after the press
        Gui.mouse(panel, MouseEvent.MOUSE_DRAGGED, x1 + 3 * d, 280);
        Gui.mouse(panel, MouseEvent.MOUSE_DRAGGED, x2, 280);
        Gui.mouse(panel, MouseEvent.MOUSE_RELEASED, x2, 280);
        EventDlg dlg = Gui.window(EventDlg.class, null);
        // Expected: row 2, start month index 8 (September) of year Y, and end month index 4 (May)
        // of year Y+4.
        assertEquals(Arrays.asList(2, 8, Y, 4, Y + 4), Gui.edt(() -> Arrays.asList(dlg.getjCBZeile().getSelectedIndex(),
                dlg.getjCBMonat_von().getSelectedIndex(), dlg.getjCBJahr_von().getSelectedItem(),
                dlg.getjCBMonat_bis().getSelectedIndex(), dlg.getjCBJahr_bis().getSelectedItem())));
        Gui.edt(() -> dlg.getjTABeschreibung().setText("Studium"));
        Gui.click(dlg, "OK");
        Gui.waitUntil(() -> events.size() == 1);
        assertEquals(Arrays.asList(2, 8, Y, 4, Y + 4), Arrays.asList(events.get(0).getZeile(),
                events.get(0).getMonat_von(), events.get(0).getJahr_von(), events.get(0).getMonat_bis(), events.get(0).getJahr_bis()));
    }

    @Test
    public void clickingAnEventEditsItRelaysItsRowAndDeletesIt() {
        Gui.addEvent(frame, false, 3, 0, Y + 2, 0, Y + 6, "Arbeit A");
        Gui.addEvent(frame, false, 3, 0, Y + 5, 0, Y + 10, "Arbeit B");
        Event a = events.get(0);
        Event b = events.get(1);
        // A and B overlap, so A is placed in the lower half of the row.
        assertEquals(Event.ROW_DOWN, a.getStatus_row());

        // an edit that meets both overlapping events is refused, and the event keeps its old values
        Gui.addEvent(frame, false, 3, 0, Y + 15, 0, Y + 17, "Arbeit E");
        // E, from Y+15 to Y+17, overlaps nothing. Changing it to Y+4..Y+8 would meet both A and B.
        click(events.get(2), 5);
        Gui.event(false, 3, 0, Y + 4, 0, Y + 8, "Arbeit F");
        Gui.answer("Bitte um Meldung", JOptionPane.OK_OPTION);
        // The refused edit leaves three events, and E keeps its dates, text and label.
        Gui.waitUntil(() -> events.size() == 3);
        Event kept = events.get(2);
        assertEquals(Arrays.asList(Y + 15, "<HTML>Arbeit E</HTML>"), Arrays.asList(kept.getJahr_von(), kept.getText()));
        assertTrue(onPanel(kept));

        // Clicking near B's right end hits a part of B that A does not cover.
        click(b, b.getWidth() - 5);
        EventDlg dlg = Gui.window(EventDlg.class, null);
        assertEquals("Arbeit B", Gui.edt(() -> dlg.getjTABeschreibung().getText()));
        // The Löschen button shows when an existing event is opened, not when a new one is made.
        assertTrue(Gui.edt(() -> dlg.getjBLoeschen().isShowing()));
        Gui.click(dlg, "Abbrechen");
        Gui.waitUntil(() -> !dlg.isShowing());
        assertEquals("<HTML>Arbeit B</HTML>", b.getText());

        click(b, b.getWidth() - 5);
        // Moving B to Y+8..Y+12 ends the overlap, so both events go back to filling the whole row.
        Gui.event(false, 3, 0, Y + 8, 0, Y + 12, "Arbeit C");
        Gui.waitUntil(() -> b.getText().equals("<HTML>Arbeit C</HTML>"));
        assertEquals(Y + 8, b.getJahr_von());
        assertEquals(Arrays.asList(Event.ROW_ONLY, Event.ROW_ONLY), Arrays.asList(a.getStatus_row(), b.getStatus_row()));

        click(b, 5);
        Gui.click(Gui.window(EventDlg.class, null), "Löschen");
        Gui.waitUntil(() -> events.size() == 2);
        assertFalse(onPanel(b));
    }

    @Test
    public void aLabelThatDoesNotFitIsMovedAndKeepsItsPlaceInTheFile() throws Exception {
        // A long text on a one-month event does not fit, so its label becomes movable.
        Gui.addEvent(frame, false, 4, 0, Y + 2, 1, Y + 2, "Ein Text, der nicht in einen Monat passt");
        Event e = events.get(0);
        assertTrue(e.isIS_MOVABLE());
        Rectangle box = e.getPolygon_movable().getBounds();
        Gui.mouse(panel, MouseEvent.MOUSE_PRESSED, box.x + 5, box.y + 5);
        Gui.mouse(panel, MouseEvent.MOUSE_DRAGGED, box.x + 10, box.y + 8);
        Gui.mouse(panel, MouseEvent.MOUSE_DRAGGED, box.x + 55, box.y + 65);
        Gui.mouse(panel, MouseEvent.MOUSE_RELEASED, box.x + 55, box.y + 65);
        // The label moves by the distance from the press to the release, 55-5 and 65-5, that is 50
        // and 60 pixels.
        Gui.waitUntil(() -> e.getPolygon_movable().getBounds().getLocation().equals(new java.awt.Point(box.x + 50, box.y + 60)));

        File file = new File("label.bio").getAbsoluteFile();
        Gui.click(frame, "Speichern unter ...");
        Gui.choose(file);
        Gui.waitUntil(file::isFile);
        Gui.click(frame, "Laden");
        // A chart is already open, so Laden asks first.
        Gui.answer("Laden fortfahren?", JOptionPane.YES_OPTION);
        Gui.choose(file);
        Gui.waitUntil(() -> frame.getField_panel() != panel);
        Event loaded = frame.getField_panel().getEvent_handler().getEvents().get(0);
        // The moved position is saved and read back with the same size.
        assertEquals(new Rectangle(box.x + 50, box.y + 60, box.width, box.height), loaded.getPolygon_movable().getBounds());
    }
}
