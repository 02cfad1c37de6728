/*
 * Swing test support shared by the tests. onDialog polls from a pool thread for a showing dialog
 * and runs the action on the EDT. A test can therefore block inside a modal dialog while the
 * future answers it, and answer builds on this to read labels and press a button. show and frameOf
 * put windows on screen, and find, click and labels walk component trees depth-first.
 */
package de.ralrolix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Test helper: answers modal dialogs from another thread and looks into component trees.
 */
public final class Ui {

    /** Waits for a showing dialog and runs action on it on the EDT. */
    public static <T> CompletableFuture<T> onDialog(Function<Dialog, T> action) {
        // supplyAsync polls away from the calling thread, which may be blocked in a modal dialog
        // meanwhile. It tries 200 times at 50 ms, about ten seconds, before failing the future.
        return CompletableFuture.supplyAsync(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window window : Window.getWindows()) {
                    // The first showing Dialog in getWindows order is taken, even when several are
                    // open.
                    if (window instanceof Dialog && window.isShowing()) {
                        // invokeAndWait runs the action on the EDT, and its result completes the
                        // future.
                        return AHSwingUtilities.invokeAndWait(() -> action.apply((Dialog) window));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            throw new IllegalStateException("No dialog was shown");
        });
    }

    /** Presses the button in the next dialog and returns the texts of the dialog's labels. */
    public static CompletableFuture<String> answer(String button) {
        return onDialog(dialog -> {
            // The labels are read before the click, because the click may hide the dialog.
            String labels = String.join("\n", labels(dialog));
            click(dialog, button);
            return labels;
        });
    }

    /** Shows the component alone in a 200 x 200 frame and returns the frame. */
    public static JFrame show(Component component) {
        // The frame is built and shown on the EDT. The caller owns the returned frame and must
        // dispose it.
        return AHSwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            frame.add(component);
            frame.setBounds(50, 50, 200, 200);
            frame.setVisible(true);
            return frame;
        });
    }

    /** Runs main and returns the frame it shows. */
    public static JFrame frameOf(Runnable main) throws Exception {
        // A snapshot taken before main runs. Any showing frame not in it counts as new. A plain
        // AWT Frame would fail the JFrame cast below.
        List<Frame> before = List.of(Frame.getFrames());
        main.run();
        for (int i = 0; i < 200; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (!before.contains(frame) && frame.isShowing()) {
                    return (JFrame) frame;
                }
            }
            // Same ten-second budget as onDialog, at 200 polls of 50 ms each.
            Thread.sleep(50);
        }
        throw new IllegalStateException("No frame was shown");
    }

    public static <T> T await(CompletableFuture<T> future) throws Exception {
        // Throws TimeoutException after 20 seconds, so a dialog that never appears cannot hang a
        // test.
        return future.get(20, TimeUnit.SECONDS);
    }

    public static void click(Container container, String text) {
        // The first matching button in depth-first order is clicked. With no match, an
        // IllegalStateException names the text.
        for (AbstractButton button : find(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                button.doClick();
                return;
            }
        }
        throw new IllegalStateException("No button " + text);
    }

    public static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(container, JLabel.class)) {
            // Labels with null text are skipped, so icon-only labels add no lines.
            if (label.getText() != null) {
                texts.add(label.getText());
            }
        }
        return texts;
    }

    /**
     * Pre-order search that includes the component itself, so results follow tree order from the
     * root down.
     */
    public static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
