/*
 * Runs ListEditor in a shown frame over a two-item model. The delegate's item editor is a text
 * field bound to the item's name. The tests cover how the selection shows one item editor or a
 * placeholder label and when edits are committed. They also cover the + and - buttons with their
 * confirmation prompts and the prompts for invalid input, including that an existing item is never
 * removed by them, plus the demo main. All Swing changes go through invokeOnEDTSync, and Ui.answer
 * is set up before the action that opens a prompt.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.base.AHLib;
import de.ralrolix.misc.InvalidValueException;
import de.ralrolix.swing.listeditor.ItemEditor;
import de.ralrolix.swing.listeditor.ItemRenderer;
import de.ralrolix.swing.listeditor.ListEditorDelegate;

import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ListEditorTest {
    static class Item {
        String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * validateEntries rejects an empty name, and commitEntries validates first, so invalid text
     * never reaches the item.
     */
    static class NameEditor extends JTextField implements ItemEditor<Item> {
        private final Item item;

        NameEditor(Item item) {
            super(item.name, 10);
            this.item = item;
        }

        public Item item() {
            return item;
        }

        public JComponent component() {
            return this;
        }

        public void validateEntries() throws InvalidValueException {
            if (getText().isEmpty()) {
                throw new InvalidValueException("empty");
            }
        }

        public void commitEntries() throws InvalidValueException {
            validateEntries();
            item.name = getText();
        }
    }

    private final Item one = new Item("one");
    private final Item two = new Item("two");
    private final AHListModel<Item> model = new AHListModel<>();
    private JFrame frame;
    private ListEditor<Item> editor;
    private JTable table;

    @BeforeEach
    void open() {
        model.setElements(List.of(one, two));
        ListEditorDelegate<Item> delegate = new ListEditorDelegate<Item>() {
            public ItemRenderer<Item> itemRenderer() {
                return null;
            }

            public ItemEditor<Item> createItemEditor(Item item) {
                return new NameEditor(item);
            }

            public Item createNewItem() {
                return new Item("new");
            }
        };
        AHSwingUtilities.invokeOnEDTSync(() -> {
            frame = new JFrame();
            editor = new ListEditor<>(model, delegate, frame);
            frame.add(editor.component());
            frame.setSize(500, 300);
            frame.setVisible(true);
        });
        // Looked up after the frame is shown; the first table inside the editor lists the items.
        table = Ui.find(editor.component(), JTable.class).get(0);
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    /**
     * Returns the item editor now in the panel, or null when none is shown.
     */
    private NameEditor shownEditor() {
        List<NameEditor> editors = Ui.find(editor.component(), NameEditor.class);
        return editors.isEmpty() ? null : editors.get(0);
    }

    private void onEDT(Runnable action) {
        AHSwingUtilities.invokeOnEDTSync(action);
    }

    private void select(int from, int to) {
        onEDT(() -> table.setRowSelectionInterval(from, to));
    }

    private static String text(String key) {
        return AHLib.localizer.getLocalizedString(key);
    }

    @Test
    void selectionShowsTheItemEditorAndClosingTheWindowCommits() {
        // With nothing selected the placeholder label shows the library's localized text.
        assertTrue(Ui.labels(editor.component()).contains(text("listeditor-no-item-selected")));
        select(0, 0);
        assertSame(one, shownEditor().item());
        onEDT(() -> shownEditor().setText("uno"));
        // Selecting two rows removes the editor, shows the multiple-selection label and commits
        // "uno" into one.
        select(0, 1);
        assertNull(shownEditor());
        assertTrue(Ui.labels(editor.component()).contains(text("listeditor-multiple-items-selected")));
        assertEquals("uno", one.name);
        select(1, 1);
        onEDT(() -> shownEditor().setText("dos"));
        // A WINDOW_CLOSING event commits the open editor, so "dos" reaches two without any change
        // of selection.
        onEDT(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("dos", two.name);
    }

    @Test
    void plusAddsAndSelectsAndMinusRemovesAfterConfirm() throws Exception {
        // + appends the item from createNewItem and selects it, so its editor is shown.
        onEDT(() -> Ui.click(editor.component(), "+"));
        assertEquals(3, model.getSize());
        Item added = model.getElementAt(2);
        assertEquals("new", added.name);
        assertSame(added, shownEditor().item());

        select(0, 1);
        // With two rows selected the prompt uses the plural text, and No keeps all three items.
        CompletableFuture<String> no = Ui.answer("No");
        onEDT(() -> Ui.click(editor.component(), "-"));
        assertEquals(text("listeditor-delete-selected-items"), Ui.await(no));
        assertEquals(3, model.getSize());

        select(2, 2);
        CompletableFuture<String> yes = Ui.answer("Yes");
        onEDT(() -> Ui.click(editor.component(), "-"));
        // With one row selected the singular text is used, and Yes removes only the added item.
        assertEquals(text("listeditor-delete-selected-item"), Ui.await(yes));
        assertEquals(List.of(one, two), List.of(model.getElementAt(0), model.getElementAt(1)));
        assertEquals(2, model.getSize());
    }

    @Test
    void invalidEntriesAreKeptOrDiscardedAsTheUserAnswers() throws Exception {
        select(0, 0);
        // An empty name is invalid, so leaving the row asks whether to discard; No keeps row 0
        // selected and one's editor open.
        onEDT(() -> shownEditor().setText(""));
        CompletableFuture<String> keep = Ui.answer("No");
        select(1, 1);
        assertEquals(text("listeditor-discard-changes"), Ui.await(keep));
        assertSame(one, shownEditor().item());
        assertArrayEquals(new int[] {0}, table.getSelectedRows());

        CompletableFuture<String> discard = Ui.answer("Yes");
        // Yes discards the edit: one keeps its old name and two's editor appears.
        select(1, 1);
        Ui.await(discard);
        assertSame(two, shownEditor().item());
        assertEquals("one", one.name);

        onEDT(() -> Ui.click(editor.component(), "+"));
        onEDT(() -> shownEditor().setText(""));
        CompletableFuture<String> discardNew = Ui.answer("Yes");
        // An invalid new item gets its own prompt; Yes drops it and this + adds a fresh one, so
        // the size stays 3 with "new" at index 2.
        onEDT(() -> Ui.click(editor.component(), "+"));
        assertEquals(text("listeditor-discard-new-element"), Ui.await(discardNew));
        assertEquals(3, model.getSize());
        assertEquals("new", model.getElementAt(2).name);
    }

    @Test
    void anExistingItemIsNeverRemovedByTheNewItemPrompt() throws Exception {
        // The added item is valid, so moving to row 0 leaves it in place; the later prompt
        // concerns one, and Yes removes nothing.
        onEDT(() -> Ui.click(editor.component(), "+"));
        select(0, 0);
        onEDT(() -> shownEditor().setText(""));
        CompletableFuture<String> discard = Ui.answer("Yes");
        select(1, 1);
        assertEquals(text("listeditor-discard-changes"), Ui.await(discard));
        assertEquals(3, model.getSize());
        assertSame(one, model.getElementAt(0));
    }

    @Test
    void demoWindowShowsTheTwoItems() throws Exception {
        // The demo main opens a frame titled "List editor test" whose second row shows "Name 2".
        JFrame demo = Ui.frameOf(() -> ListEditor.main(new String[0]));
        try {
            assertEquals("List editor test", demo.getTitle());
            JTable demoTable = Ui.find(demo, JTable.class).get(0);
            assertEquals("Name 2", String.valueOf(demoTable.getValueAt(1, 0)));
        } finally {
            demo.dispose();
        }
    }
}
