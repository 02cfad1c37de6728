/*
 * Exercises the table-backed list view over an AHListModel. It checks that rows follow model
 * changes and that the selection maps back to items. It checks that a mouse drag inside the table
 * moves a row and that the transfer handler refuses data from another list, plain text and pastes.
 * It also checks that the demo main shows four rows and that ItemSelector's combo box follows the
 * model while keeping the same object selected. Tests that open a window dispose the frame in
 * finally, and Swing work goes through AHSwingUtilities.invokeAndWait.
 */
package de.ralrolix.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.ralrolix.swing.listeditor.DefaultItemRenderer;

import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

class AHListTest {

    /**
     * Reads a row's text by asking the table to prepare its renderer, then taking the first JLabel
     * inside the returned JPanel; the casts rely on the cell layout that DefaultItemRenderer
     * produces.
     */
    private static String cellText(JTable table, int row) {
        JPanel cell = (JPanel) table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
        return ((JLabel) cell.getComponent(0)).getText();
    }

    @Test
    void rowsFollowTheModelAndADropInsideTheListReordersIt() throws Exception {
        AHListModel<String> model = new AHListModel<>();
        model.setElements(Arrays.asList("a", "b", "c", "d"));
        // The list is built on the EDT, and the model edits below also run there, so the table has
        // seen each change event before rows are counted.
        AHList<String> list = AHSwingUtilities.invokeAndWait(() -> new AHList<>(model, new DefaultItemRenderer<>()));
        JTable table = (JTable) list.getComponent();
        JFrame frame = Ui.show(table);
        try {
            AHSwingUtilities.invokeAndWait(() -> {
                model.addElement("e");
                assertEquals(5, table.getRowCount());
                assertEquals("e", cellText(table, 4));
                model.remove("e");
                assertEquals(4, table.getRowCount());
                // The interval is inclusive, so rows 1 and 2 map to items "b" and "c", which are
                // read back after leaving the EDT.
                table.setRowSelectionInterval(1, 2);
                return null;
            });
            assertEquals(List.of("b", "c"), list.getSelectedItems());

            // Robot needs a real display; an auto delay of 30 ms spaces the synthetic events so
            // they are handled as a click followed by a drag.
            Robot robot = new Robot();
            robot.setAutoDelay(30);
            robot.waitForIdle();
            Point origin = AHSwingUtilities.invokeAndWait(table::getLocationOnScreen);
            int h = table.getRowHeight();
            int x = origin.x + 20;
            // Aims at the middle of row 3 ("d"): with h = 16 and origin.y = 100 this gives 100 +
            // 48 + 8 = 156. The first press and release selects that row, so the following press
            // starts on a selected row.
            int y = origin.y + 3 * h + h / 2;
            robot.mouseMove(x, y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // Moving one pixel at a time up to the top edge of row 1 produces a stream of motion
            // events and drops the row just above "b".
            for (; y >= origin.y + h; y--) {
                robot.mouseMove(x, y);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            robot.waitForIdle();
            // The drop completes asynchronously, so this polls up to 50 times at 100 ms (5 s)
            // until index 1 no longer holds "b".
            for (int i = 0; i < 50 && model.getElementAt(1).equals("b"); i++) {
                Thread.sleep(100);
            }
            // Moving "d" to index 1 gives the order a, d, b, c, and the table's row 1 must show it
            // too.
            assertEquals("AHListModel[a, d, b, c]", model.toString());
            assertEquals("d", AHSwingUtilities.invokeAndWait(() -> cellText(table, 1)));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void dataFromAnotherListAndPastesAreRefused() {
        AHListModel<String> model = new AHListModel<>();
        model.setElements(List.of("a"));
        // Both lists share one model; no window is needed because only the transfer handlers are
        // called.
        JTable table = (JTable) new AHList<>(model, new DefaultItemRenderer<>()).getComponent();
        JTable other = (JTable) new AHList<>(model, new DefaultItemRenderer<>()).getComponent();
        other.setRowSelectionInterval(0, 0);
        Clipboard clipboard = new Clipboard("test");
        other.getTransferHandler().exportToClipboard(other, clipboard, TransferHandler.COPY);
        TransferHandler handler = table.getTransferHandler();
        // Data exported from the other table is refused already by canImport.
        assertFalse(handler.canImport(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
        GenericTransferable text = new GenericTransferable();
        text.addTransferData(DataFlavor.stringFlavor, "a");
        // A plain string is refused, and so is a paste of this table's own export through the
        // clipboard.
        assertFalse(handler.importData(new TransferHandler.TransferSupport(table, text)));
        table.setRowSelectionInterval(0, 0);
        handler.exportToClipboard(table, clipboard, TransferHandler.COPY);
        assertFalse(handler.importData(new TransferHandler.TransferSupport(table, clipboard.getContents(null))));
    }

    @Test
    void demoWindowShowsTheFourRows() throws Exception {
        // Ui.frameOf runs the demo main and returns the frame it opens.
        JFrame frame = Ui.frameOf(() -> AHList.main(new String[0]));
        try {
            JTable table = Ui.find(frame, JTable.class).get(0);
            assertEquals(List.of("a", "b", "c", "d"), AHSwingUtilities.invokeAndWait(
                () -> List.of(cellText(table, 0), cellText(table, 1), cellText(table, 2), cellText(table, 3))));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void itemSelectorMirrorsTheModelAndKeepsTheSameObjectSelected() {
        AHListModel<String> model = new AHListModel<>();
        model.setElements(List.of("a", "b", "c"));
        ItemSelector<String> selector = new ItemSelector<>(model);
        JComboBox<?> combo = (JComboBox<?>) selector.component();
        // The selector starts on the model's first element.
        assertEquals("a", selector.getSelectedItem());
        combo.setSelectedIndex(1);
        String b = model.getElementAt(1);
        // The new list still contains the same b instance, so the combo keeps it selected;
        // assertSame checks identity, not equality.
        model.setElements(List.of("x", "y", b));
        assertEquals(3, combo.getItemCount());
        assertSame(b, selector.getSelectedItem());
        // A change event for the selected element leaves the selection on the same object.
        model.elementChanged(b);
        assertSame(b, selector.getSelectedItem());
        // new String("b") equals b but is a different object, so the selection falls back to the
        // first element, "z".
        model.setElements(List.of("z", new String("b")));
        assertEquals("z", selector.getSelectedItem());
    }
}
