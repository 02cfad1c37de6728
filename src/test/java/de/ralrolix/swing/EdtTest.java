/*
 * Checks the EDT helpers of AHSwingUtilities. invokeAndWait and invokeLater must run work on the
 * EDT, and invokeOnEDT must run inline when already there. Exceptions thrown by the work must come
 * back to the caller. The check methods must throw or log depending on the calling thread, and
 * requestFocusInWindowLater must eventually move focus.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.Capture;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class EdtTest {

    @Test
    void workRunsOnTheEdtAndExceptionsComeBackToTheCaller() throws Exception {
        assertTrue(AHSwingUtilities.invokeAndWait(SwingUtilities::isEventDispatchThread));
        assertTrue(AHSwingUtilities.invokeLater(SwingUtilities::isEventDispatchThread).get(10, TimeUnit.SECONDS));
        assertEquals(List.of("now", "after"), AHSwingUtilities.invokeAndWait(() -> {
            List<String> order = new ArrayList<>();
            // Called on the EDT, invokeOnEDT runs at once, so "now" is added first; the nested
            // invokeAndWait, also called on the EDT, still returns "after" instead of blocking.
            AHSwingUtilities.invokeOnEDT(() -> order.add("now"));
            order.add(AHSwingUtilities.invokeAndWait(() -> "after"));
            return order;
        }));
        CompletableFuture<Boolean> later = new CompletableFuture<>();
        // From the test thread invokeOnEDT only queues the work, so the future is awaited with a
        // 10-second limit.
        AHSwingUtilities.invokeOnEDT(() -> later.complete(SwingUtilities.isEventDispatchThread()));
        assertTrue(later.get(10, TimeUnit.SECONDS));

        IllegalStateException unchecked = new IllegalStateException();
        // Unchecked exceptions come back as the very same object.
        assertSame(unchecked, assertThrows(IllegalStateException.class,
            () -> AHSwingUtilities.invokeAndWait(() -> { throw unchecked; })));
        IOException checked = new IOException();
        // Checked exceptions come back wrapped twice: a RuntimeException whose cause is an
        // InvocationTargetException whose cause is the original.
        RuntimeException wrapped = assertThrows(RuntimeException.class,
            () -> AHSwingUtilities.invokeAndWait(() -> { throw checked; }));
        assertSame(checked, ((InvocationTargetException) wrapped.getCause()).getCause());
        assertSame(unchecked, assertThrows(IllegalStateException.class,
            () -> AHSwingUtilities.invokeOnEDTSync(() -> { throw unchecked; })));
        AHSwingUtilities.invokeOnEDTSync(() -> assertTrue(SwingUtilities.isEventDispatchThread()));
    }

    @Test
    void checksTellWhetherTheCallerIsOnTheEdt() throws Exception {
        // The Ex variants throw on the wrong thread, while the plain variants only log, and that
        // output is captured under the class's logger name.
        assertThrows(RuntimeException.class, AHSwingUtilities::checkOnEDTEx);
        AHSwingUtilities.checkNotOnEDTEx();
        AHSwingUtilities.invokeOnEDTSync(AHSwingUtilities::checkOnEDTEx);
        assertThrows(RuntimeException.class, () -> AHSwingUtilities.invokeOnEDTSync(AHSwingUtilities::checkNotOnEDTEx));
        List<String> logged = Capture.log(AHSwingUtilities.class.getName(), () -> {
            AHSwingUtilities.checkOnEDT();
            AHSwingUtilities.checkNotOnEDT();
            AHSwingUtilities.invokeOnEDTSync(AHSwingUtilities::checkNotOnEDT);
        });
        // Only two of the three calls run on the wrong thread: checkOnEDT from the test thread,
        // and checkNotOnEDT inside invokeOnEDTSync.
        assertEquals(List.of("Not on EDT where we should be", "On EDT where we should not be"), logged);
    }

    @Test
    void focusIsRequestedOnceTheQueueIsWorkedOff() throws Exception {
        JTextField first = new JTextField(5);
        JTextField second = new JTextField(5);
        JPanel panel = new JPanel();
        panel.add(first);
        panel.add(second);
        JFrame frame = Ui.show(panel);
        try {
            AHSwingUtilities.requestFocusInWindowLater(second);
            // Focus arrives asynchronously, so this polls up to 100 times at 50 ms.
            for (int i = 0; i < 100 && !second.isFocusOwner(); i++) {
                Thread.sleep(50);
            }
            assertTrue(second.isFocusOwner());
        } finally {
            frame.dispose();
        }
    }
}
