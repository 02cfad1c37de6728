/*
 * Tests the text-component helpers. It covers live validation that tints the background and
 * reports messages, select-all on focus, Up and Down jumping to the ends of a single-line field,
 * line-wise vertical moves in a text area, and HTML tooltip wrapping.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.misc.InvalidValueException;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.Position;

import org.junit.jupiter.api.Test;

class TextFieldsTest {

    /**
     * Rejects only empty text, and throws the exact message that the assertions look for.
     */
    private static final de.ralrolix.swing.editor.Validator NOT_EMPTY = text -> {
        if (text.isEmpty()) {
            throw new InvalidValueException("must not be empty");
        }
    };

    @Test
    void invalidTextGetsAReddishBackgroundAndItsMessage() {
        JTextField field = new JTextField("ok");
        Color valid = field.getBackground();
        List<String> messages = new ArrayList<>();
        // Each validation result is passed to messages::add, and null stands for valid text.
        AHSwingUtilities.setupTextComponentValidation(field, NOT_EMPTY, messages::add);
        field.setText("");
        assertEquals(new Color(255, 192, 192), field.getBackground());
        field.setText("fine");
        assertEquals(valid, field.getBackground());
        // Only the last three reports are checked. They are valid for "ok", the message for the
        // empty text, and valid again for "fine".
        assertEquals(Arrays.asList(null, "must not be empty", null), messages.subList(messages.size() - 3, messages.size()));

        JTextField tipped = new JTextField("");
        // Without a message consumer, the message goes into the tooltip. It is already present for
        // the empty initial text, so validation runs once at setup.
        AHSwingUtilities.setupTextComponentValidation(tipped, NOT_EMPTY, null);
        assertEquals("must not be empty", tipped.getToolTipText());
        tipped.setText("x");
        assertNull(tipped.getToolTipText());
    }

    @Test
    void focusSelectsAllAndUpDownJumpToTheEnds() throws Exception {
        JTextField field = new JTextField("hello");
        AHSwingUtilities.setAutoSelect(field);
        // The listeners are called directly because this field is never shown and cannot take real
        // focus.
        for (java.awt.event.FocusListener l : field.getFocusListeners()) {
            l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        }
        assertEquals("hello", field.getSelectedText());

        AHSwingUtilities.setupTextComponentNavigationAdditions(field);
        field.setCaretPosition(2);
        // For "hello" with the caret at 2, Down moves to the end (5) and Up moves to 0.
        press(field, KeyEvent.VK_DOWN);
        assertEquals(5, field.getCaretPosition());
        press(field, KeyEvent.VK_UP);
        assertEquals(0, field.getCaretPosition());

        JTextArea area = new JTextArea("one\ntwo");
        AHSwingUtilities.setupTextComponentNavigationAdditions(area);
        JFrame frame = Ui.show(area);
        try {
            // waitForIdle lets the frame lay out first, since visual navigation needs the area's
            // geometry.
            new Robot().waitForIdle();
            int[] moves = AHSwingUtilities.invokeAndWait(() -> new int[] {
                move(area, 5, SwingConstants.SOUTH), move(area, 1, SwingConstants.NORTH), move(area, 1, SwingConstants.SOUTH)});
            assertArrayEquals(new int[] {7, 0, 5}, moves);
        } finally {
            frame.dispose();
        }
        // The tooltip text is wrapped in a single-cell table 400 wide, and null stays null.
        assertEquals("<html><table width=\"400\"><tr><td>a <b>b</b></td></tr></table></html>",
            AHSwingUtilities.createHtmlTooltipText("a <b>b</b>"));
        assertNull(AHSwingUtilities.createHtmlTooltipText(null));
    }

    private static void press(JTextField field, int key) {
        // Runs the action bound to the bare key stroke in the WHEN_FOCUSED map, without sending a
        // real key event.
        Object name = field.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, 0));
        field.getActionMap().get(name).actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
    }

    private static int move(JTextArea area, int pos, int direction) {
        try {
            // Asks the installed navigation filter for the next position, and rethrows its checked
            // exception unchecked so that move can be called inside a lambda.
            return area.getNavigationFilter().getNextVisualPositionFrom(area, pos, Position.Bias.Forward, direction,
                new Position.Bias[1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
