/*
 * Tests the base package: the strings behind AHLib.localizer and DefaultLocalizer, OS detection in
 * AppEnvironment, replacement in the Services registry, and MacUtil.activateApplication raising a
 * shown window.
 */
package de.ralrolix.base;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;
import de.ralrolix.misc.DefaultLocalizer;
import de.ralrolix.swing.AHSwingUtilities;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

class BaseTest {

    @Test
    void bundleHoldsEveryKeyTheCodeAsksFor() throws Exception {
        // Each listed key must resolve to non-empty text, while an unknown key throws
        // MissingResourceException instead of returning null or empty text.
        for (String key : new String[] {"test-msg", "more", "message", "warning", "select", "confirm", "error",
                "details", "ok", "show-details", "listeditor-no-item-selected", "listeditor-multiple-items-selected",
                "listeditor-discard-new-element", "listeditor-discard-changes", "listeditor-delete-selected-item",
                "listeditor-delete-selected-items"}) {
            assertFalse(AHLib.localizer.getLocalizedString(key).isEmpty(), key);
        }
        assertThrows(MissingResourceException.class, () -> AHLib.localizer.getLocalizedString("no-such-key"));
        // DefaultLocalizer.main must print exactly one line to standard error, quoting the
        // test-msg text.
        String out = Capture.stderr(() -> DefaultLocalizer.main(new String[0]));
        assertEquals("Test message: '" + AHLib.localizer.getLocalizedString("test-msg") + "'", out.trim());
    }

    @Test
    void argsFillThePatternWhileNoArgsKeepItRaw() {
        DefaultLocalizer localizer = new DefaultLocalizer("test-args");
        // With an argument, the doubled quote becomes one apostrophe and {0} is filled. Without
        // arguments the stored pattern comes back unchanged, doubled quote and placeholder
        // included.
        assertEquals("It's Bob", localizer.getLocalizedString("greeting", "Bob"));
        assertEquals("It''s {0}", localizer.getLocalizedString("greeting"));
    }

    @Test
    void platformFlagsFollowOsName() throws Exception {
        // The machine running the tests is expected to be neither Mac nor Windows.
        assertFalse(AppEnvironment.isMacintosh());
        assertFalse(AppEnvironment.isWindows());
        assertArrayEquals(new boolean[] {true, false}, flagsFor("Mac OS X"));
        // The upper-case name must still count as Windows.
        assertArrayEquals(new boolean[] {false, true}, flagsFor("WINDOWS 11"));
    }

    /**
     * Loads AppEnvironment afresh through a loader with no parent, from the same code location,
     * after setting os.name. Whatever the class derives from os.name while loading then sees the
     * new value. The property is restored in finally so later tests see the real one.
     */
    private static boolean[] flagsFor(String osName) throws Exception {
        String old = System.getProperty("os.name");
        URL classes = AppEnvironment.class.getProtectionDomain().getCodeSource().getLocation();
        System.setProperty("os.name", osName);
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null)) {
            Class<?> env = loader.loadClass(AppEnvironment.class.getName());
            // Reflection is needed because the freshly loaded class is a different Class object
            // from the one this test was compiled against.
            return new boolean[] {(Boolean) env.getMethod("isMacintosh").invoke(null),
                (Boolean) env.getMethod("isWindows").invoke(null)};
        } finally {
            System.setProperty("os.name", old);
        }
    }

    interface Greeter { }

    @Test
    void aLaterServiceReplacesTheFirst() {
        // Services starts with no Greeter. A second registration for the same interface replaces
        // the first instance.
        assertNull(Services.getService(Greeter.class));
        Greeter first = new Greeter() { };
        Greeter second = new Greeter() { };
        Services.registerService(Greeter.class, first);
        assertSame(first, Services.getService(Greeter.class));
        Services.registerService(Greeter.class, second);
        assertSame(second, Services.getService(Greeter.class));
    }

    @Test
    void activateApplicationRaisesAShowingWindow() {
        AtomicInteger raised = new AtomicInteger();
        // The frame is built and shown on the EDT, and invokeAndWait hands back the lambda's
        // result. toFront is overridden to count how often the frame is raised.
        JFrame frame = AHSwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame() {
                @Override
                public void toFront() {
                    raised.incrementAndGet();
                    super.toFront();
                }
            };
            f.setVisible(true);
            return f;
        });
        try {
            MacUtil.activateApplication();
            assertNotNull(Services.getService(MacUtil.MacUtilService.class));
            // activateApplication must leave a MacUtilService registered and raise the showing
            // frame exactly once.
            assertEquals(1, raised.get());
        } finally {
            frame.dispose();
        }
    }
}
