/*
 * Checks the colour dialog end to end. A chosen colour reaches the FieldDrawer at once. OK writes
 * easybiograph.properties. A later start and Laden take the colours from that file. Abbrechen and
 * closing the window put back the earlier colours and leave the file as it was.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.ColorChangerDlg;
import belrino.gui.FieldDrawer;
import belrino.gui.FieldPanel;
import belrino.gui.MainFrame;
import belrino.logic.Main;

/** The colours and easybiograph.properties. */
public class ColorTest {

    /**
     * A path relative to the working directory, where the program itself reads and writes the
     * colours.
     */
    private final File props = new File("easybiograph.properties");

    @After
    public void tearDown() {
        Gui.closeAll();
        // Deleting the file lets every test start without colours left over from an earlier one.
        props.delete();
    }

    private String props() throws Exception {
        return new String(Files.readAllBytes(props.toPath()), "UTF-8");
    }

    /**
     * The area is selected first, because the combo's listener loads that area's stored colour
     * into the chooser. Only then is the new colour set, which fires the chooser's change listener
     * and pushes the whole palette into the drawer.
     */
    private void pick(ColorChangerDlg dlg, int part, Color color) {
        Gui.edt(() -> {
            Gui.all(dlg, JComboBox.class).get(0).setSelectedIndex(part);
            Gui.all(dlg, JColorChooser.class).get(0).setColor(color);
        });
    }

    @Test
    public void aColourShowsAtOnceOkWritesItAndTheNextStartAndLadenReadIt() throws Exception {
        props.delete();
        // The "-color" argument leads, after the person is entered, to a ColorChangerDlg that the
        // test picks up below.
        new Thread(() -> Main.main(new String[] {"-color"})).start();
        Gui.enterPerson("Farbe", 1, 2000);
        MainFrame frame = Gui.window(MainFrame.class, null);
        // a missing file is written with the current colours
        assertTrue(props().contains("color_left:255,255,255"));

        ColorChangerDlg dlg = Gui.window(ColorChangerDlg.class, null);
        FieldDrawer drawer = frame.getField_panel().getF_drawer();
        // Index 5 is "Zeitbalkenfeld", which the dialog passes to setColor_left.
        pick(dlg, 5, new Color(10, 20, 30));
        assertEquals(new Color(10, 20, 30), Gui.edt(drawer::getColor_left));
        Gui.click(dlg, "OK");
        // The file is written after OK returns, so the test polls for it instead of reading it at
        // once.
        Gui.waitUntil(() -> props().contains("color_left:10,20,30"));
        Gui.closeAll();

        MainFrame next = Gui.person("Wieder", 1, 2000);
        assertEquals(new Color(10, 20, 30), next.getField_panel().getF_drawer().getColor_left());

        File bio = new File("farbe.bio").getAbsoluteFile();
        // The file has only an FP line, so no colour can come from it; the drawer's colour must
        // come from the properties file.
        Files.write(bio.toPath(), Arrays.asList("FP;Farbe;1;2000"));
        FieldPanel old = next.getField_panel();
        Gui.click(next, "Laden");
        Gui.choose(bio);
        Gui.waitUntil(() -> next.getField_panel() != old);
        assertEquals(new Color(10, 20, 30), next.getField_panel().getF_drawer().getColor_left());
    }

    @Test
    public void abbrechenAndClosingRestoreTheColours() throws Exception {
        MainFrame frame = Gui.person("Farbe", 1, 2000);
        FieldDrawer drawer = frame.getField_panel().getF_drawer();
        Color top = drawer.getColor_top();
        String written = props();

        Gui.later(frame::startColorSettings);
        ColorChangerDlg dlg = Gui.window(ColorChangerDlg.class, null);
        pick(dlg, 0, Color.RED);
        assertEquals(Color.RED, Gui.edt(drawer::getColor_top));
        Gui.click(dlg, "Abbrechen");
        Gui.waitUntil(() -> !dlg.isShowing() && top.equals(drawer.getColor_top()));

        Gui.later(frame::startColorSettings);
        ColorChangerDlg again = Gui.window(ColorChangerDlg.class, null);
        pick(again, 0, Color.BLUE);
        Gui.close(again);
        Gui.waitUntil(() -> !again.isShowing() && top.equals(drawer.getColor_top()));
        // Neither Abbrechen nor closing the window rewrites the file.
        assertEquals(written, props());
    }
}
