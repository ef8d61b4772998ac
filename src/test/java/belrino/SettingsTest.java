/*
 * Tests the options and zoom dialogs and the closing of the main window, each on a fresh chart for
 * a person born in June, 25 years ago. The options fields change the chart as they are typed, and
 * Abbrechen brings back the earlier values. Zoom 3 places events anew, and Abbrechen keeps the
 * zoom. Closing with events asks a question whose answers keep the window, save and exit, or exit
 * with no file dialog. Gui's security manager catches the exits, and the list is cleared after
 * each test.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.ExpandDlg;
import belrino.dialog.OptionsDlg;
import belrino.gui.FieldDrawer;
import belrino.gui.FieldPanel;
import belrino.gui.MainFrame;
import belrino.logic.Event;

/** Settings, zoom and quitting. */
public class SettingsTest {

    // born June Y, 25 years ago: zoom 1
    private final int Y = LocalDate.now().getYear() - 25;
    private final MainFrame frame = Gui.person("Einstellung", 6, Y);
    private final FieldPanel panel = frame.getField_panel();

    @After
    public void tearDown() {
        Gui.closeAll();
        Gui.EXITS.clear();
    }

    /**
     * Reads the five values on the event dispatch thread, in the order of the dialog's fields.
     */
    private List<String> shown() {
        FieldDrawer drawer = panel.getF_drawer();
        return Gui.edt(() -> Arrays.asList(panel.getAnkerperson(), panel.getGeburtsort(), panel.getErsteller(), drawer.getLine07(), drawer.getLine08()));
    }

    @Test
    public void settingsChangeTheChartAsTypedAndAbbrechenRestoresThem() {
        List<String> before = shown();
        Gui.click(frame, "Einstellungen");
        OptionsDlg dlg = Gui.window(OptionsDlg.class, null);
        // the fields in their order: Name, Geburtsort, Erstellt von, 7. and 8. Zeilenbeschriftung
        List<String> typed = Arrays.asList("Neuer Name", "Hamburg", "Herr L", "Hobby", "Reisen");
        Gui.edt(() -> {
            List<JTextField> fields = Gui.all(dlg, JTextField.class);
            for (int i = 0; i < 5; i++) {
                fields.get(i).setText(typed.get(i));
            }
        });
        // The chart shows the typed values at once, before the dialog is closed.
        assertEquals(typed, shown());
        Gui.click(dlg, "Abbrechen");
        Gui.waitUntil(() -> !dlg.isShowing());
        assertEquals(before, shown());
    }

    @Test
    public void zoomWidensTheChartAndPlacesEventsAnewAbbrechenChangesNothing() {
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 10, "Zoom");
        Event e = panel.getEvent_handler().getEvents().get(0);
        int d = panel.getF_drawer().getDist_months();
        // Positions are turned back into months. At 2 pixels a month, January Y+2 is at 201 + 19·2
        // = 239 and the 8 years take 192 pixels, which gives 19 and 96.
        int months = (e.getPosX() - 201) / d;
        int length = e.getWidth() / d;

        Gui.click(frame, "Zoom");
        ExpandDlg zoom = Gui.window(ExpandDlg.class, null);
        Gui.click(zoom, "3x");
        Gui.click(zoom, "Übernehmen");
        Gui.waitUntil(() -> !zoom.isShowing());
        int d3 = panel.getF_drawer().getDist_months();
        assertEquals(2600, panel.getPreferredSize().width);
        assertEquals(201 + months * d3, e.getPosX());
        assertEquals(length * d3, e.getWidth());

        Gui.click(frame, "Zoom");
        ExpandDlg cancel = Gui.window(ExpandDlg.class, null);
        Gui.click(cancel, "1x");
        Gui.click(cancel, "Abbrechen");
        Gui.waitUntil(() -> !cancel.isShowing());
        // Picking 1x and then Abbrechen leaves zoom 3 and the 2600-pixel width.
        assertEquals(3, frame.getExpand());
        assertEquals(2600, panel.getF_drawer().getWidthPanel());
    }

    @Test
    public void closingWithEventsAsksAbbrechenKeepsJaSavesThenEnds() {
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 10, "Ende");
        Gui.close(frame);
        Gui.answer("Sicherheitsfrage", JOptionPane.CANCEL_OPTION);
        // An empty task on the event dispatch thread returns only after the events queued before
        // it have run, so any exit the answer caused is already recorded.
        Gui.edt(() -> { });
        assertTrue(frame.isShowing() && Gui.EXITS.isEmpty());

        Gui.close(frame);
        Gui.answer("Sicherheitsfrage", JOptionPane.YES_OPTION);
        File file = new File("ende.bio").getAbsoluteFile();
        Gui.choose(file);
        Gui.waitUntil(() -> Gui.EXITS.contains(0));
        assertTrue(file.isFile());

        // Ja with a save that fails keeps the window
        assertTrue(file.delete() && file.mkdir());
        Gui.close(frame);
        Gui.answer("Sicherheitsfrage", JOptionPane.YES_OPTION);
        Gui.answer("Ein Fehler ist aufgetreten", JOptionPane.OK_OPTION);
        assertEquals(1, Gui.EXITS.size());

        Gui.close(frame);
        Gui.answer("Sicherheitsfrage", JOptionPane.NO_OPTION);
        // Nein exits without a file dialog, and that is the second recorded exit.
        Gui.waitUntil(() -> Gui.EXITS.size() == 2);
    }
}
