/*
 * Checks that Neu in the main window's toolbar starts a child process whose command line runs java
 * with -jar on a path ending in /easybiograph.jar. The child that is found is killed by force
 * after the test.
 */
package belrino;

import static org.junit.Assert.assertTrue;

import java.util.Optional;

import org.junit.After;
import org.junit.Test;

import belrino.gui.MainFrame;

/** Toolbar Neu starts a second copy of the jar in the working folder (target/). */
public class NeuIT {

    private Optional<ProcessHandle> child = Optional.empty();

    @After
    public void tearDown() {
        child.ifPresent(ProcessHandle::destroyForcibly);
        Gui.closeAll();
    }

    @Test
    public void neuStartsTheJarInANewProcess() {
        MainFrame frame = Gui.person("Erste", 1, 2000);
        Gui.click(frame, "Neu");
        // Looks at the children up to 200 times, 50 ms apart (about ten seconds), and stops as
        // soon as one matches.
        for (int i = 0; i < 200 && !child.isPresent(); i++) {
            Gui.sleep(50);
            child = ProcessHandle.current().children()
                    .filter(p -> p.info().commandLine().orElse("").matches(".*java.* -jar .*/easybiograph\\.jar"))
                    .findFirst();
        }
        assertTrue(child.isPresent());
    }
}
