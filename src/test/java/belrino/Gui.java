package belrino;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import belrino.dialog.AnkerpersonDlg;
import belrino.dialog.EventDlg;
import belrino.dialog.GreetingDlg;
import belrino.gui.MainFrame;

/**
 * Drives the program's real windows from a test: waits for the visible one, sets its fields and
 * presses its buttons on the event dispatch thread.
 */
public final class Gui {

    /** Exit codes the program asked for on the event dispatch thread; the exit itself is refused. */
    public static final List<Integer> EXITS = new CopyOnWriteArrayList<>();

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (EventQueue.isDispatchThread()) {
                    EXITS.add(status);
                    throw new SecurityException("exit " + status);
                }
            }
        });
    }

    public static <T> T edt(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        try {
            EventQueue.invokeAndWait(task);
            return task.get();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void edt(Runnable run) {
        edt(() -> {
            run.run();
            return null;
        });
    }

    /** Runs later on the event dispatch thread, for anything that may open a modal dialog. */
    public static void later(Runnable run) {
        EventQueue.invokeLater(run);
    }

    public static void waitUntil(Callable<Boolean> cond) {
        for (int i = 0; i < 200; i++) {
            if (edt(cond)) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The showing window of this type, or the first such component in one, whose window's title or option pane message holds text (or any). */
    public static <T extends Component> T window(Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (text == null || describe(w).contains(text))) {
                    List<Component> parts = all(w, Component.class);
                    parts.add(0, w);
                    for (Component c : parts) {
                        if (type.isInstance(c)) {
                            found.add(type.cast(c));
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static String describe(Window w) {
        String s = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
        for (JOptionPane pane : all(w, JOptionPane.class)) {
            s += " " + pane.getMessage();
        }
        return s;
    }

    /** Answers the option pane whose title or message holds text, as its button would. */
    public static void answer(String text, int value) {
        JOptionPane pane = window(JOptionPane.class, text);
        later(() -> pane.setValue(value));
        waitUntil(() -> !pane.isShowing());
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(all((Container) child, type));
            }
        }
        return list;
    }

    public static void click(Container c, String text) {
        AbstractButton button = edt(() -> {
            for (AbstractButton b : all(c, AbstractButton.class)) {
                if (text.equals(b.getText())) {
                    return b;
                }
            }
            throw new AssertionError("no button " + text);
        });
        later(button::doClick);
    }

    /** Sends a left-button mouse event to c, as the mouse would. */
    public static void mouse(Component c, int id, int x, int y) {
        later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    public static void close(Window w) {
        later(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Sets the file in the showing file chooser and approves it. */
    public static void choose(File file) {
        JFileChooser chooser = window(JFileChooser.class, null);
        later(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Starts the program as MainFrame.main does and enters a new person. */
    public static MainFrame person(String name, int monat, int jahr) {
        MainFrame.main(new String[0]);
        enterPerson(name, monat, jahr);
        return window(MainFrame.class, null);
    }

    /** Neu in the showing greeting, the person dialog filled and confirmed. */
    public static void enterPerson(String name, int monat, int jahr) {
        click(window(GreetingDlg.class, null), "Neu");
        AnkerpersonDlg dlg = window(AnkerpersonDlg.class, null);
        edt(() -> {
            List<JTextField> fields = all(dlg, JTextField.class);
            fields.get(0).setText(name);
            fields.get(1).setText("Berlin");
            fields.get(2).setText("Frau K");
            List<JComboBox> combos = all(dlg, JComboBox.class);
            combos.get(0).setSelectedIndex(monat - 1);
            combos.get(1).setSelectedItem(jahr);
        });
        click(dlg, "OK");
    }

    /** Fills the showing event dialog (months 0..11, rows 0..7) and presses OK. */
    public static EventDlg event(boolean punkt, int zeile, int monatVon, int jahrVon, int monatBis, int jahrBis, String text) {
        EventDlg dlg = window(EventDlg.class, null);
        edt(() -> {
            if (punkt) {
                dlg.getjRBZeitPunkt().doClick();
            }
            dlg.getjCBZeile().setSelectedIndex(zeile);
            dlg.getjCBMonat_von().setSelectedIndex(monatVon);
            dlg.getjCBJahr_von().setSelectedItem(jahrVon);
            dlg.getjCBMonat_bis().setSelectedIndex(monatBis);
            dlg.getjCBJahr_bis().setSelectedItem(jahrBis);
            dlg.getjTABeschreibung().setText(text);
        });
        click(dlg, "OK");
        return dlg;
    }

    /** Toolbar Ereignis with a new event that the dialog accepts. */
    public static void addEvent(MainFrame frame, boolean punkt, int zeile, int monatVon, int jahrVon, int monatBis, int jahrBis, String text) {
        click(frame, "Ereignis");
        EventDlg dlg = event(punkt, zeile, monatVon, jahrVon, monatBis, jahrBis, text);
        waitUntil(() -> !dlg.isShowing());
    }

    /** Disposes every window, so the next test starts alone. */
    public static void closeAll() {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
