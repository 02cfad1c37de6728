/*
 * Checks that an Application subclass's start runs once on the EDT and that the instance becomes
 * the shared one. It also checks that its preference directory lies under user.home. A window
 * registered with WindowManager stores its bounds when disposed, and a later window registered
 * under the same id gets them back. Each run uses a unique name, and the preference node under
 * that name is removed after each test.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JWindow;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationTest {
    /**
     * The nanoTime suffix keeps this run's preference node and directory apart from any other
     * run's.
     */
    private static final String NAME = "ahlib-test-" + System.nanoTime();

    @AfterEach
    void removePreferences() throws Exception {
        java.util.prefs.Preferences.userNodeForPackage(WindowManager.class).node(NAME).removeNode();
    }

    private static JWindow registered(String id, Rectangle bounds) {
        return AHSwingUtilities.invokeAndWait(() -> {
            JWindow window = new JWindow();
            window.setBounds(bounds);
            WindowManager.register(id, window);
            return window;
        });
    }

    @Test
    void launchStartsOnceOnTheEdtAndWindowsGetTheirSavedBoundsBack(@TempDir Path home) throws Exception {
        List<Boolean> starts = new CopyOnWriteArrayList<>();
        Application app = new Application(NAME) {
            @Override
            protected void start() {
                starts.add(javax.swing.SwingUtilities.isEventDispatchThread());
            }
        };
        app.launch();
        assertSame(app, Application.sharedInstance());
        // An empty invokeAndWait waits until the start call that launch queued has run on the EDT.
        AHSwingUtilities.invokeAndWait(() -> null);
        assertEquals(List.of(true), starts);
        // A second launch of the same application throws.
        assertThrows(IllegalStateException.class, app::launch);
        assertSame(WindowManager.sharedInstance(), WindowManager.sharedInstance());

        // user.home is changed only around getPrefDir and restored in finally, so later code sees
        // the real home.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            assertEquals(new File(home.toFile(), "." + NAME), app.getPrefDir());
        } finally {
            System.setProperty("user.home", oldHome);
        }

        JWindow first = registered("main", new Rectangle(10, 20, 200, 100));
        assertEquals(new Rectangle(10, 20, 200, 100), first.getBounds());
        AHSwingUtilities.invokeOnEDTSync(() -> {
            first.setVisible(true);
            first.setBounds(30, 40, 210, 110);
            // Disposing the shown window is what stores its last bounds under "main".
            first.dispose();
        });
        // Flushes the EDT queue so the stored bounds are in place before the next registration
        // reads them.
        AHSwingUtilities.invokeAndWait(() -> null);
        // A new window under "main" takes the stored 30, 40, 210, 110 instead of its own 0, 0, 50,
        // 50; the unknown id "other" keeps its own bounds.
        assertEquals(new Rectangle(30, 40, 210, 110), registered("main", new Rectangle(0, 0, 50, 50)).getBounds());
        assertEquals(new Rectangle(0, 0, 50, 50), registered("other", new Rectangle(0, 0, 50, 50)).getBounds());
    }
}
