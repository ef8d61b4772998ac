/*
 * Runs Main.main on its own thread so the test can drive the dialogs it shows. It checks that
 * closing the greeting brings up a new one and that Beenden asks to exit with code 0 exactly once.
 */
package belrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.After;
import org.junit.Test;

import belrino.dialog.GreetingDlg;
import belrino.logic.Main;

/** The start. */
public class StartTest {

    @After
    public void tearDown() {
        Gui.closeAll();
    }

    @Test
    public void closingTheGreetingShowsItAgainAndBeendenEnds() {
        new Thread(() -> Main.main(new String[0])).start();
        GreetingDlg greeting = Gui.window(GreetingDlg.class, null);
        Gui.close(greeting);
        Gui.waitUntil(() -> !greeting.isShowing());
        GreetingDlg again = Gui.window(GreetingDlg.class, null);
        // The greeting is a new dialog object, not the closed one shown again.
        assertNotSame(greeting, again);

        Gui.click(again, "Beenden");
        Gui.waitUntil(() -> Gui.EXITS.contains(0));
        assertEquals(1, Gui.EXITS.size());
        // lets the start loop end, since the exit was refused
        Gui.enterPerson("Ende", 1, 2000);
    }
}
