/*
 * Tests the .bio format and the commands that read and write it: Laden from the greeting and from
 * the frame, Speichern into clients, and Speichern unter. Files are written into the working
 * directory. They are then either loaded and checked field by field, or produced by the program
 * and compared line by line. The bio list is a sample whose exact text must come back unchanged
 * after a load and a save.
 */
package belrino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.ExpandDlg;
import belrino.dialog.GreetingDlg;
import belrino.gui.FieldPanel;
import belrino.gui.MainFrame;
import belrino.logic.Event;

/** Loading at the start, Speichern, Speichern unter, Laden; the .bio format. */
public class FileTest {

    // born June Y, 25 years ago: zoom 1
    private final int Y = LocalDate.now().getYear() - 25;
    // a file with a FP line whose trailing fields are empty, a text with a semicolon and a line break
    // and a moved label
    private final List<String> bio = Arrays.asList(
            "FP;Leer;6;" + Y + ";;;",
            "O;1",
            "ZB;Hobby;Reisen",
            "E;1;16;32;1;0;6;" + (Y + 1) + ";" + (Y + 20) + ";<HTML>Zeile eins; noch eins<br>Zeile zwei</HTML>;false;0;0",
            "E;2;16;33;5;2;3;" + (Y + 3) + ";" + (Y + 3) + ";<HTML>Punkt</HTML>;true;300;500");

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    /**
     * An absolute path is used, so the chooser gets a full path.
     */
    private File write(String name, List<String> lines) throws Exception {
        File file = new File(name).getAbsoluteFile();
        Files.write(file.toPath(), lines);
        return file;
    }

    /**
     * Waits for the written file. A name without .bio is expected with .bio appended, so "unter"
     * becomes "unter.bio".
     */
    private void saveAs(MainFrame frame, File file) {
        Gui.click(frame, "Speichern unter ...");
        Gui.choose(file);
        Gui.waitUntil(() -> new File(file.getPath() + (file.getName().endsWith(".bio") ? "" : ".bio")).isFile());
        Gui.edt(() -> { });
    }

    @Test
    public void ladenInTheGreetingOpensAFileAndAnEmptyOneGivesLadefehler() throws Exception {
        // The saved chart carries an event, zoom 3 and an empty row label, so all three can be
        // checked after loading.
        MainFrame first = Gui.person("Geladen", 6, Y);
        Gui.addEvent(first, false, 1, 0, Y + 2, 0, Y + 6, "Wohnung");
        Gui.click(first, "Zoom");
        ExpandDlg zoom = Gui.window(ExpandDlg.class, null);
        Gui.click(zoom, "3x");
        Gui.click(zoom, "Übernehmen");
        // both row labels empty: the line ZB;;
        Gui.edt(() -> first.getField_panel().getF_drawer().setLine07(""));
        File file = new File("geladen.bio").getAbsoluteFile();
        saveAs(first, file);
        Gui.closeAll();

        MainFrame.main(new String[0]);
        Gui.click(Gui.window(GreetingDlg.class, null), "Laden");
        // An empty file gives Ladefehler, and the greeting stays open for a second try.
        Gui.choose(write("leer.bio", Arrays.asList()));
        Gui.answer("Ladefehler", JOptionPane.OK_OPTION);
        Gui.click(Gui.window(GreetingDlg.class, null), "Laden");
        Gui.choose(file);
        MainFrame frame = Gui.window(MainFrame.class, null);
        FieldPanel panel = frame.getField_panel();
        // The birthplace and creator are those Gui.person fills in.
        assertEquals(Arrays.asList("Geladen", 6, Y, "Berlin", "Frau K"),
                Arrays.asList(panel.getAnkerperson(), panel.getGb_monat(), panel.getGb_jahr(), panel.getGeburtsort(), panel.getErsteller()));
        assertEquals(3, frame.getExpand());
        // At zoom 3 the drawer's panel is 2600 pixels wide.
        assertEquals(2600, panel.getF_drawer().getWidthPanel());
        assertEquals(Arrays.asList("", ""), Arrays.asList(panel.getF_drawer().getLine07(), panel.getF_drawer().getLine08()));
        // The loaded events equal those of the first frame, which is still referenced after
        // closeAll.
        assertEquals(first.getField_panel().getEvent_handler().getEvents(), panel.getEvent_handler().getEvents());
    }

    @Test
    public void aFileWithEmptyTrailingFieldsAndALineBreakIsWrittenBackAsItWasRead() throws Exception {
        MainFrame.main(new String[0]);
        Gui.click(Gui.window(GreetingDlg.class, null), "Laden");
        Gui.choose(write("rund.bio", bio));
        MainFrame frame = Gui.window(MainFrame.class, null);
        FieldPanel panel = frame.getField_panel();
        assertEquals(Arrays.asList("Leer", "", "", "Hobby", "Reisen"), Arrays.asList(panel.getAnkerperson(),
                panel.getGeburtsort(), panel.getErsteller(), panel.getF_drawer().getLine07(), panel.getF_drawer().getLine08()));
        assertEquals(2, panel.getEvent_handler().getEvents().size());

        File again = new File("rund2.bio").getAbsoluteFile();
        saveAs(frame, again);
        // Empty trailing FP fields, the semicolon and the <br> inside the text, and the moved
        // label's coordinates are all written back as read.
        assertEquals(bio, Files.readAllLines(again.toPath()));
    }

    @Test
    public void speichernWritesIntoClientsAndWarnsOnAnEmptyName() throws Exception {
        MainFrame frame = Gui.person("Speicher Test", 6, Y);
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 5, "Wohnung");
        Gui.click(frame, "Speichern");
        Gui.edt(() -> { });
        List<String> lines = Files.readAllLines(new File("clients/Speicher Test/Speicher Test.bio").toPath());
        // startsWith is used because more fields follow the creator.
        assertTrue(lines.get(0).startsWith("FP;Speicher Test;6;" + Y + ";Berlin;Frau K;"));
        // The lines after FP are the zoom, the two row labels with the second one empty, and the
        // event.
        assertEquals(Arrays.asList("O;1", "ZB;Sonstiges;", "E;1;16;33;1;0;0;" + (Y + 2) + ";" + (Y + 5) + ";<HTML>Wohnung</HTML>;false;0;0"),
                lines.subList(1, 4));
        Gui.closeAll();

        // a file where the person's folder belongs: a message each time, nothing written beside it
        new File("clients/Block.bio").delete();
        // An empty file named like the person's folder makes each Speichern show an error, and no
        // .bio is written beside it.
        Files.write(new File("clients/Block").toPath(), new byte[0]);
        MainFrame blocked = Gui.person("Block", 6, Y);
        Gui.click(blocked, "Speichern");
        Gui.answer("Ein Fehler ist aufgetreten", JOptionPane.OK_OPTION);
        Gui.click(blocked, "Speichern");
        Gui.answer("Ein Fehler ist aufgetreten", JOptionPane.OK_OPTION);
        assertFalse(new File("clients/Block.bio").exists());
        Gui.closeAll();

        MainFrame nameless = Gui.person("", 6, Y);
        String[] before = new File("clients").list();
        Gui.click(nameless, "Speichern");
        Gui.answer("Problem beim speichern", JOptionPane.OK_OPTION);
        // Without a name, Speichern only warns, and the clients folder lists the same entries.
        assertArrayEquals(before, new File("clients").list());
    }

    @Test
    public void speichernUnterAppendsBioAndSpeichernThenUsesThatFile() throws Exception {
        MainFrame frame = Gui.person("Unter Test", 6, Y);
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 5, "Wohnung");
        File chosen = new File("unter").getAbsoluteFile();
        saveAs(frame, chosen);
        File bioFile = new File(chosen.getPath() + ".bio");
        // The four lines are FP, O, ZB and the one event.
        assertEquals(4, Files.readAllLines(bioFile.toPath()).size());

        Gui.addEvent(frame, true, 2, 0, Y + 8, 0, Y + 8, "Abschluss");
        Gui.click(frame, "Speichern");
        Gui.edt(() -> { });
        // After Speichern unter, Speichern writes to the chosen file, which gains the new event's
        // line, and no folder under clients is made.
        assertEquals(5, Files.readAllLines(bioFile.toPath()).size());
        assertFalse(new File("clients", "Unter Test").exists());
    }

    @Test
    public void ladenAsksFirstNeinKeepsTheChartJaReplacesIt() throws Exception {
        MainFrame frame = Gui.person("Alt", 6, Y);
        Gui.addEvent(frame, false, 1, 0, Y + 2, 0, Y + 5, "Wohnung");
        FieldPanel old = frame.getField_panel();
        Gui.click(frame, "Laden");
        Gui.answer("Laden fortfahren?", JOptionPane.NO_OPTION);
        Gui.edt(() -> { });
        // Nein leaves the very same panel in place.
        assertSame(old, frame.getField_panel());
        assertEquals(1, old.getEvent_handler().getEvents().size());

        // a file that breaks off after its FP line: Ladefehler, and the old chart stays
        Gui.click(frame, "Laden");
        Gui.answer("Laden fortfahren?", JOptionPane.YES_OPTION);
        // An E line broken after its third field makes loading fail, and the old panel stays in
        // the frame and on screen.
        Gui.choose(write("kaputt.bio", Arrays.asList(bio.get(0), "E;1;16;33;x")));
        Gui.answer("Ladefehler", JOptionPane.OK_OPTION);
        assertSame(old, frame.getField_panel());
        assertTrue(Gui.edt(old::isShowing));

        Gui.click(frame, "Laden");
        Gui.answer("Laden fortfahren?", JOptionPane.YES_OPTION);
        Gui.choose(write("ersatz.bio", bio));
        // A good file replaces the panel, and the test waits until the frame holds a new one.
        Gui.waitUntil(() -> frame.getField_panel() != old);
        List<Event> events = frame.getField_panel().getEvent_handler().getEvents();
        assertEquals("Leer", frame.getField_panel().getAnkerperson());
        assertEquals("<HTML>Punkt</HTML>", events.get(1).getText());
    }
}
