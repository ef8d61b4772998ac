/*
 * Tests the event rules on the handler and drawer of a chart for a person born in June, 25 years
 * ago. Events are built as the dialog builds them, placed by handleEvent and then added to the
 * handler. The handler splits a row between overlapping events through their status row (16 alone,
 * 17 and 18 for an overlapping pair) and refuses events that meet such pairs. Other tests cover
 * the overlap test and the pixel positions and shapes that placement gives.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import belrino.gui.FieldDrawer;
import belrino.gui.MainFrame;
import belrino.logic.Event;
import belrino.logic.EventHandler;
import belrino.logic.TooManyIntersectException;

/** The rules events rest on: rows of overlapping events, overlap tests and placement. */
public class RulesTest {

    // born June Y, 25 years ago: zoom 1, 2 pixels a month
    private final int Y = LocalDate.now().getYear() - 25;
    /**
     * JUnit makes a new instance for each test, so every test starts the program and gets its own
     * chart and handler.
     */
    private final MainFrame frame = Gui.person("Regeln", 6, Y);
    private final EventHandler handler = frame.getField_panel().getEvent_handler();
    private final FieldDrawer drawer = frame.getField_panel().getF_drawer();

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    /** An event as the dialog makes it (months 0..11), placed as the handler would place it. */
    private Event event(int status, int zeile, int monatVon, int jahrVon, int monatBis, int jahrBis, String text) {
        Event e = new Event(handler);
        e.setStatus_event(status);
        e.setZeile(zeile);
        e.setMonat_von(monatVon);
        e.setJahr_von(jahrVon);
        e.setMonat_bis(monatBis);
        e.setJahr_bis(jahrBis);
        e.setStatus_ende(Event.END_CLOSED);
        e.setText("<HTML>" + text + "</HTML>");
        // handleEvent runs on the event dispatch thread and sets the position, size and shape that
        // the assertions read.
        Gui.edt(() -> drawer.handleEvent(e));
        return e;
    }

    private Event range(int jahrVon, int jahrBis) {
        return event(Event.EVENT_RAUM, 1, 0, jahrVon, 0, jahrBis, "Zeitraum");
    }

    private Event point(int monat, int jahr) {
        return event(Event.EVENT_PUNKT, 1, monat, jahr, monat + 1, jahr, "Zeitpunkt");
    }

    /**
     * handler.add can throw a checked exception, so the Callable form of Gui.edt is used. A throw
     * comes back wrapped twice, in an ExecutionException from the task and in a RuntimeException
     * from edt, which is why the checks use getCause().getCause().
     */
    private void add(Event e) throws TooManyIntersectException {
        Gui.edt(() -> {
            handler.add(e);
            return null;
        });
    }

    private List<Integer> rows(Event... events) {
        Integer[] rows = new Integer[events.length];
        for (int i = 0; i < events.length; i++) {
            rows[i] = events[i].getStatus_row();
        }
        return Arrays.asList(rows);
    }

    @Test
    public void overlappingEventsShareTheirRowAndALeftAloneOneGetsItBack() throws Exception {
        Event a = range(Y + 2, Y + 6);
        Event b = range(Y + 5, Y + 10);
        Event c = range(Y + 8, Y + 12);
        // a is alone in row 1 and gets 16. b overlaps it from Y+5 to Y+6, so a goes to 18 and the
        // newer b to 17.
        add(a);
        assertEquals(Arrays.asList(16), rows(a));
        add(b);
        assertEquals(Arrays.asList(18, 17), rows(a, b));
        // the neighbour is already 17: the new event goes below
        add(c);
        assertEquals(Arrays.asList(18, 17, 18), rows(a, b, c));

        try {
            // Y+4 to Y+9 meets a, b and c, which already hold 17 and 18.
            add(range(Y + 4, Y + 9));
            fail("an event that meets two overlapping events must be refused");
        } catch (RuntimeException ex) {
            assertTrue(ex.getCause().getCause() instanceof TooManyIntersectException);
        }
        assertEquals(3, handler.getEvents().size());

        Gui.edt(() -> handler.remove(b));
        // Without b, a (ending January Y+6) and c (starting January Y+8) no longer meet, so both
        // go back to 16.
        assertEquals(Arrays.asList(16, 16), rows(a, c));
    }

    @Test
    public void aRowOnlyNeighbourBetweenARowUpAndARowDownOneLeavesTheNewEventRefused() throws Exception {
        Event[] row = {range(Y + 1, Y + 3), range(Y + 2, Y + 5), range(Y + 7, Y + 8), range(Y + 10, Y + 13), range(Y + 12, Y + 15)};
        for (Event e : row) {
            add(e);
        }
        // The first two and the last two overlap in pairs and split into 18 and 17; the third
        // meets neither and keeps 16.
        assertEquals(Arrays.asList(18, 17, 16, 18, 17), rows(row));
        try {
            // meets the second (17), the third (16) and the fourth (18)
            add(range(Y + 4, Y + 10));
            fail("an event between a row 17 and a row 18 neighbour must be refused");
        } catch (RuntimeException ex) {
            assertTrue(ex.getCause().getCause() instanceof TooManyIntersectException);
        }
        // The refusal leaves every existing row as it was.
        assertEquals(Arrays.asList(18, 17, 16, 18, 17), rows(row));
    }

    @Test
    public void aRowChangeMovesTheShapeThatIsDrawnAndHit() throws Exception {
        Event point = point(0, Y + 5);
        add(point);
        Event range = range(Y + 4, Y + 6);
        add(range);
        // The point, added first, goes to ROW_DOWN once the range that covers January Y+5 is
        // added.
        assertEquals(Event.ROW_DOWN, point.getStatus_row());
        assertEquals(new Rectangle(point.getPosXPunkt() - 1, point.getPosYPunkt(), 2, 30), point.getPolygon().getBounds());
        Gui.edt(() -> handler.remove(range));
        assertEquals(new Rectangle(point.getPosXPunkt() - 1, point.getPosYPunkt(), 2, 65), point.getPolygon().getBounds());
        // from one half of the row to the other
        range.setStatus_row(Event.ROW_UP);
        range.setStatus_row(Event.ROW_DOWN);
        // setStatus_row rebuilds the polygon, so its top follows getPosY after a change in either
        // direction.
        assertEquals(range.getPosY(), range.getPolygon().getBounds().y);
        range.setStatus_row(Event.ROW_UP);
        assertEquals(range.getPosY(), range.getPolygon().getBounds().y);
    }

    @Test
    public void intersectCountsEdgesAndNeverCrossesRows() {
        Event range = range(Y + 2, Y + 4);
        // points: the same month overlaps, the next one (2 pixels on) does not
        assertTrue(handler.intersect(point(3, Y + 3), point(3, Y + 3)));
        assertFalse(handler.intersect(point(3, Y + 3), point(4, Y + 3)));
        // a point on either edge of a range is inside, one a month after it is not
        assertTrue(handler.intersect(range, point(0, Y + 2)));
        assertTrue(handler.intersect(point(0, Y + 4), range));
        assertFalse(handler.intersect(range, point(1, Y + 4)));
        // ranges that touch overlap, a month apart they do not
        assertTrue(handler.intersect(range, range(Y + 4, Y + 6)));
        assertFalse(handler.intersect(range, event(Event.EVENT_RAUM, 1, 1, Y + 4, 0, Y + 6, "später")));
        // The same dates in row 2 give false, since intersect does not cross rows.
        assertFalse(handler.intersect(range, event(Event.EVENT_RAUM, 2, 0, Y + 2, 0, Y + 4, "andere Zeile")));
    }

    @Test
    public void handleEventPlacesRangesAndPointsAndMakesLongTextsMovable() {
        int d = drawer.getDist_months();
        // January Y+2 is 19 months after June Y, January Y+5 is 55, July Y is 1
        Event range = event(Event.EVENT_RAUM, 3, 0, Y + 2, 0, Y + 5, "Arbeit");
        // 201 is the x of the birth month, so a range 19 months later starts at 201 + 19·d. Its 36
        // months make its width, and row 3 puts it at y 330 with a height of 65.
        assertEquals(Arrays.asList(201 + 19 * d, 330, 36 * d, 65),
                Arrays.asList(range.getPosX(), range.getPosY(), range.getWidth(), range.getHeight()));
        // With this span the range is not movable; the shorter one below, with a longer text, is.
        assertFalse(range.isIS_MOVABLE());

        Event point = event(Event.EVENT_PUNKT, 0, 6, Y, 7, Y, "Umzug");
        // July Y is one month on, so the point is at 201 + d. Row 0 puts it at y 105, and it is
        // 100 pixels wide.
        assertEquals(Arrays.asList(201 + d, 105, 100), Arrays.asList(point.getPosXPunkt(), point.getPosY(), point.getWidth()));
        assertTrue(point.isIS_MOVABLE());

        // January to March Y+2 is 2 months, only 4 pixels at 2 a month, too narrow for this text.
        // The range therefore gets a movable part that starts 20 pixels right of its x.
        Event tooLong = event(Event.EVENT_RAUM, 3, 0, Y + 2, 2, Y + 2, "Ein Text, der nicht in zwei Monate passt");
        assertTrue(tooLong.isIS_MOVABLE());
        assertEquals(tooLong.getPosX() + 20, tooLong.getPolygon_movable().getBounds().x);
    }
}
