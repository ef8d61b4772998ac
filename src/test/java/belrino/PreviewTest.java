/*
 * Runs the main method of the greeting, event and options dialogs in turn. Each time it checks
 * that closing the shown dialog ends the program with code 0, which Gui's security manager records
 * and refuses.
 */
package belrino;

import javax.swing.JDialog;

import org.junit.Test;

import belrino.dialog.EventDlg;
import belrino.dialog.GreetingDlg;
import belrino.dialog.OptionsDlg;

/** The main methods of the dialogs show them; closing one ends the program. */
public class PreviewTest {

    private void showsAndEnds(Class<? extends JDialog> type) {
        JDialog dlg = Gui.window(type, null);
        Gui.close(dlg);
        Gui.waitUntil(() -> Gui.EXITS.contains(0));
        Gui.closeAll();
        // Clearing the exits stops the next preview's wait from passing on this preview's code.
        Gui.EXITS.clear();
    }

    @Test
    public void greetingEventAndOptionsPreviews() {
        GreetingDlg.main(new String[0]);
        showsAndEnds(GreetingDlg.class);

        EventDlg.main(new String[0]);
        Gui.enterPerson("Vorschau", 1, 2000);
        showsAndEnds(EventDlg.class);

        OptionsDlg.main(new String[0]);
        Gui.enterPerson("Vorschau", 1, 2000);
        showsAndEnds(OptionsDlg.class);
    }
}
