/*
 * Drives the real greeting, person and info dialogs. Entering a person fills the chart's fields,
 * cancelling the person dialog brings the greeting back, and the info dialog shows the version and
 * closes. Every window is disposed after each test.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.AnkerpersonDlg;
import belrino.dialog.GreetingDlg;
import belrino.dialog.InfoDlg;
import belrino.gui.FieldPanel;
import belrino.gui.MainFrame;

/** A new person, and the info dialog. */
public class PersonTest {

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    @Test
    public void newPersonGivesTheChartWithAgeAndZoom() {
        LocalDate today = LocalDate.now();
        // born in December: the chart counts the birthday as not yet reached
        MainFrame frame = Gui.person("Anna Muster", 12, today.getYear() - 46);
        FieldPanel panel = frame.getField_panel();
        assertEquals("Anna Muster", panel.getAnkerperson());
        assertEquals(12, panel.getGb_monat());
        assertEquals(today.getYear() - 46, panel.getGb_jahr());
        assertEquals(45, panel.getAlter());
        assertEquals("Berlin", panel.getGeburtsort());
        assertEquals("Frau K", panel.getErsteller());
        // The creation date is today's, written without leading zeros, so day 5 of month 3 reads
        // 5.3. followed by the year.
        assertEquals(today.getDayOfMonth() + "." + today.getMonthValue() + "." + today.getYear(), panel.getErstellDatum());
        // For this birth year the frame is at zoom 2, and the drawer's panel is then 1800 pixels
        // wide.
        assertEquals(2, frame.getExpand());
        assertEquals(1800, panel.getF_drawer().getWidthPanel());
    }

    @Test
    public void abbrechenInThePersonDialogShowsTheGreetingAgain() {
        MainFrame.main(new String[0]);
        Gui.click(Gui.window(GreetingDlg.class, null), "Neu");
        AnkerpersonDlg dlg = Gui.window(AnkerpersonDlg.class, null);
        Gui.click(dlg, "Abbrechen");
        Gui.waitUntil(() -> !dlg.isShowing());
        assertFalse(dlg.isOk());
        // enterPerson waits for a showing greeting before it presses Neu, so this passes only if
        // Abbrechen brought the greeting back.
        Gui.enterPerson("Zweiter Versuch", 1, 2000);
    }

    @Test
    public void infoShowsNameAndVersionAndCloses() {
        MainFrame frame = Gui.person("Info", 1, 2000);
        Gui.click(frame, "Info");
        InfoDlg info = Gui.window(InfoDlg.class, null);
        // all collects labels depth first, so the first one found must carry the program name and
        // version.
        assertTrue(Gui.edt(() -> Gui.all(info, JLabel.class).get(0).getText()).contains("easybiograph alpha 1.2.1"));
        Gui.click(info, "Schließen");
        Gui.waitUntil(() -> !info.isShowing());
    }
}
