/*
 * Drives the modal dialogs of Dialogs through Ui.onDialog or Ui.answer. These must be set up
 * before the show call, because that call blocks until the dialog closes. The handler inspects the
 * dialog and clicks a button, and its result is read with Ui.await after the show call returns.
 * The tests cover error dialogs with a detail area that can be toggled, error dialogs for
 * exceptions, message, warning, detailed, confirm and select dialogs, and the line limits of
 * AHSwingUtilities.addMessageLines.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class DialogsTest {

    @Test
    void errorDialogShowsTheMessageAndTogglesTheDetails() throws Exception {
        CompletableFuture<String> seen = Ui.onDialog(dialog -> {
            JTextArea detail = Ui.find(dialog, JTextArea.class).get(0);
            // The detail area starts hidden and clicking Details shows it, so both flags being
            // true yields "truetrue".
            boolean hiddenFirst = !detail.isShowing();
            Ui.click(dialog, "Details");
            boolean shownAfter = detail.isShowing();
            String result = ((JDialog) dialog).getTitle() + "|" + Ui.labels(dialog) + "|" + detail.getText()
                + "|" + hiddenFirst + shownAfter;
            Ui.click(dialog, "OK");
            return result;
        });
        // The message is split at newlines into one label per line, followed by a "Details:"
        // label.
        Dialogs.showErrorDialog((Component) null, "line 1\nline 2", "the detail");
        assertEquals("Error|[line 1, line 2, Details:]|the detail|truetrue", Ui.await(seen));
    }

    @Test
    void errorDialogsForExceptions() throws Exception {
        CompletableFuture<String> userError = Ui.onDialog(dialog -> {
            String texts = Ui.labels(dialog) + "|" + Ui.find(dialog, JTextArea.class).get(0).getText();
            Ui.click(dialog, "OK");
            return texts;
        });
        // For a UserErrorException the exception's own message and detail are shown, and the
        // passed "ignored" text is not.
        Dialogs.showErrorDialog(new JPanel(), "ignored", new UserErrorException("Disk full", "Free some space"));
        assertEquals("[Disk full, Details:]|Free some space", Ui.await(userError));

        CompletableFuture<String> other = Ui.onDialog(dialog -> {
            String detail = Ui.find(dialog, JTextArea.class).get(0).getText();
            Ui.click(dialog, "OK");
            return detail;
        });
        Dialogs.showErrorDialog(null, new IllegalStateException("boom"));
        // For other exceptions the detail is the stack trace, starting with the exception's
        // toString and its first frame.
        assertTrue(Ui.await(other).startsWith("java.lang.IllegalStateException: boom\n\tat "));

        CompletableFuture<String> plain = Ui.onDialog(dialog -> {
            String texts = Ui.labels(dialog) + "|" + Ui.find(dialog, JTextArea.class).size();
            Ui.click(dialog, "OK");
            return texts;
        });
        // A null message falls back to "Error", and no detail area is added at all.
        Dialogs.showErrorDialog((Component) null, (String) null);
        assertEquals("[Error]|0", Ui.await(plain));
    }

    @Test
    void dialogsReturnWhatWasChosen() throws Exception {
        CompletableFuture<String> message = Ui.answer("OK");
        Dialogs.showMessageDialog(null, "Saved");
        // Ui.answer returns the dialog's text, which must contain the message shown.
        assertTrue(Ui.await(message).contains("Saved"));

        CompletableFuture<String> warning = Ui.onDialog(dialog -> {
            String title = ((JDialog) dialog).getTitle();
            Ui.click(dialog, "OK");
            return title;
        });
        Dialogs.showWarningDialog(null, "Careful");
        assertEquals("Warning", Ui.await(warning));

        CompletableFuture<String> detailed = Ui.onDialog(dialog -> {
            String detail = Ui.find(dialog, JTextArea.class).get(0).getText();
            Ui.click(dialog, "OK");
            return detail;
        });
        Dialogs.showDetailedDialog(null, "Title", "Message", "More", JOptionPane.INFORMATION_MESSAGE);
        assertEquals("More", Ui.await(detailed));

        CompletableFuture<String> yes = Ui.answer("Yes");
        // Yes makes the confirm dialog return true; No makes it return false.
        assertTrue(Dialogs.showConfirmDialog(null, "Sure?"));
        assertTrue(Ui.await(yes).contains("Sure?"));
        CompletableFuture<String> no = Ui.answer("No");
        assertFalse(Dialogs.showConfirmDialog(null, "Sure?"));
        Ui.await(no);

        CompletableFuture<Object> pick = Ui.onDialog(dialog -> {
            JComboBox<?> combo = Ui.find(dialog, JComboBox.class).get(0);
            Object initial = combo.getSelectedItem();
            // Without a preselection the combo starts on the first item; choosing "c" and clicking
            // OK returns "c".
            combo.setSelectedItem("c");
            Ui.click(dialog, "OK");
            return initial;
        });
        assertEquals("c", Dialogs.showSelectDialog("Pick", List.of("a", "b", "c"), null));
        assertEquals("a", Ui.await(pick));
        CompletableFuture<String> cancel = Ui.answer("Cancel");
        // Cancel returns null even though "b" was preselected.
        assertNull(Dialogs.showSelectDialog("Pick", List.of("a", "b"), "b", null));
        Ui.await(cancel);
        // An empty choice list throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> Dialogs.showSelectDialog("Pick", List.of(), null));
    }

    @Test
    void longLinesAreCutTo300CharactersAndLongMessagesAfter21Lines() {
        JPanel panel = new JPanel();
        // A 301-character line is cut to 297 characters plus "...", 300 in all; a line of exactly
        // 300 characters stays whole.
        AHSwingUtilities.addMessageLines(panel, "x".repeat(301) + "\n" + "y".repeat(300));
        String cut = ((JLabel) panel.getComponent(0)).getText();
        assertEquals(300, cut.length());
        assertEquals("x".repeat(297) + "...", cut);
        assertEquals("y".repeat(300), ((JLabel) panel.getComponent(1)).getText());

        JPanel many = new JPanel();
        // 30 lines give 21 line labels plus one "..." label, 22 components in all.
        AHSwingUtilities.addMessageLines(many, "line\n".repeat(30));
        assertEquals(22, many.getComponentCount());
        assertEquals("...", ((JLabel) many.getComponent(21)).getText());
    }
}
