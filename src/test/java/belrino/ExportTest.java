/*
 * Checks Grafik speichern: one click writes the .bio file, the whole chart as a PNG, the chart cut
 * into PNG slices, and two PDFs into the person's folder under clients. A chart without a name
 * only gets a warning.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;

import belrino.gui.MainFrame;

/** Grafik speichern. */
public class ExportTest {

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    private int width(File dir, String name) throws Exception {
        return ImageIO.read(new File(dir, name)).getWidth();
    }

    private int pages(File dir, String name) throws Exception {
        return new PdfReader(new File(dir, name).getPath()).getNumberOfPages();
    }

    @Test
    public void grafikSpeichernWritesBioPngSlicesAndPdfs() throws Exception {
        // Born in December, 40 years ago. For this chart the frame chooses zoom 2, as the
        // assertion checks.
        int jahr = LocalDate.now().getYear() - 40;
        MainFrame frame = Gui.person("Export Test", 12, jahr);
        Gui.addEvent(frame, false, 1, 0, jahr + 1, 0, jahr + 20, "Wohnung in Berlin");
        assertEquals(2, frame.getExpand());

        Gui.click(frame, "Grafik speichern");
        Gui.answer("Die Daten sind gespeichert.", JOptionPane.OK_OPTION);
        // The folder is named after the person as entered, while the image and PDF names put an
        // underscore in place of the space.
        File dir = new File("clients", "Export Test");
        assertTrue(new File(dir, "Export Test.bio").isFile());
        // The 1800-pixel chart is cut into a 1000-pixel slice and an 800-pixel slice.
        assertEquals(1800, width(dir, "Export_Test.png"));
        assertEquals(1000, width(dir, "Export_Test01.png"));
        assertEquals(800, width(dir, "Export_Test02.png"));
        // The _expand PDF takes two pages and the plain PDF takes one.
        assertEquals(2, pages(dir, "Export_Test_expand.pdf"));
        assertEquals(1, pages(dir, "Export_Test.pdf"));
    }

    @Test
    public void grafikSpeichernWithAnEmptyNameOnlyWarns() {
        MainFrame frame = Gui.person("", 6, LocalDate.now().getYear() - 25);
        Gui.click(frame, "Grafik speichern");
        Gui.answer("Problem beim speichern", JOptionPane.OK_OPTION);
        Gui.edt(() -> { });
        // With no name, no file named after a null name is written, and after the warning only the
        // main window is showing.
        assertFalse(new File("null.png").exists() || new File("null.pdf").exists());
        assertEquals(1, (long) Gui.edt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).count()));
    }
}
