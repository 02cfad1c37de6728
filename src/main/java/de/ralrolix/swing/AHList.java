/*
 * Shows the elements of an AHListModel as rows of a one-column JTable and lets the user reorder
 * them by drag and drop. TableModelImpl listens to the model and turns its replace and change
 * notices into JTable row events. TableCellRendererImpl draws each element with the given
 * ItemRenderer. TransferHandlerImpl accepts drops only from this same list, builds the new order
 * with ListUtil.moveElements and writes it back through model.setElements.
 */
package de.ralrolix.swing;

import de.ralrolix.misc.ListUtil;
import de.ralrolix.swing.listeditor.DefaultItemRenderer;
import de.ralrolix.swing.listeditor.ItemRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class AHList<T> {

    private final AHListModel<T> model;
    private final ItemRenderer<T> renderer;
    private JTable table;

    public AHList(AHListModel<T> model, ItemRenderer<T> renderer) {
        this.model = model;
        this.renderer = renderer;
        // The model field must be assigned first, because the TableModelImpl constructor registers
        // itself as a listener on it.
        this.table = new JTable(new TableModelImpl());
        table.setDragEnabled(true);
        // INSERT_ROWS makes the drop location an insertion index between rows, which importData
        // passes on as the target row.
        table.setDropMode(DropMode.INSERT_ROWS);
        table.setTransferHandler(new TransferHandlerImpl());
        table.setTableHeader(null);
        // AbstractTableModel reports Object.class for every column, so this default renderer draws
        // every cell.
        table.setDefaultRenderer(Object.class, new TableCellRendererImpl());
    }

    public JComponent getComponent() {
        return table;
    }
    
    public ListSelectionModel getSelectionModel() {
        return table.getSelectionModel();
    }
    
    /**
     * Each selected table row is looked up directly as a model index, because this table installs
     * no row sorter.
     */
    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<T>();
        for (int row : table.getSelectedRows()) {
            items.add(model.getElementAt(row));
        }
        return items;
    }
    
    public Color getSelectionForeground() {
        return table.getSelectionForeground();
    }
    
    public Color getForeground() {
        return table.getForeground();
    }
    
    /**
     * Adapts the model to JTable: the row count and values are read live from the model, with the
     * element itself as the single column's value.
     */
    private class TableModelImpl extends AbstractTableModel implements AHListModel.AHListModelListener {

        public TableModelImpl() {
            model.addListener(this);
        }

        @Override
        public int getRowCount() {
            return model.getSize();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return model.getElementAt(rowIndex);
        }
        
        /**
         * A replace is sent as a delete followed by an insert, and each is skipped when its range
         * is empty. For start 0, oldEnd 4 and newCount 3, rows 0 to 3 are deleted and then rows 0
         * to 2 are inserted.
         */
        @Override
        public void elementsReplaced(int start, int oldEnd, int newCount) {
            if (oldEnd > start) {
                fireTableRowsDeleted(start, oldEnd - 1);
            }
            if (newCount > 0) {
                fireTableRowsInserted(start, start + newCount - 1);
            }
        }

        @Override
        public void elementsChanged(int start, int end) {
            // The model's end is exclusive but the table event's range is inclusive, so elements 2
            // to 5 become updated rows 2 to 4.
            fireTableRowsUpdated(start, end - 1);
        }
    }
    
    
    private class TransferHandlerImpl extends TransferHandler {

        /**
         * The transfer carries the AHList object itself, not row data, under a JVM-local object
         * reference flavor.
         */
        private final DataFlavor localRowsDataFlavor = new DataFlavor(AHList.class, "application/x-java-jvm-local-objectref");
        
        @Override
        public int getSourceActions(JComponent c) {
            return COPY_OR_MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            GenericTransferable transferable = new GenericTransferable();
            transferable.addTransferData(localRowsDataFlavor, AHList.this);
            return transferable;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            if (!support.isDataFlavorSupported(localRowsDataFlavor)) {
                return false;
            }
            try {
                // Compared by identity, so a drag that started in another AHList, even one showing
                // the same model, is refused.
                if (support.getTransferable().getTransferData(localRowsDataFlavor) != AHList.this) {
                    return false;
                }
            } catch (UnsupportedFlavorException e) {
                return false;
            } catch (IOException e) {
                // IOException is checked; it is rethrown unchecked because canImport cannot
                // declare it.
                throw new RuntimeException(e);
            }
            
            // Only drops are taken, and row -1 means no insertion point was found.
            if (!support.isDrop() || (((JTable.DropLocation) support.getDropLocation()).getRow() == -1)) {
                return false;
            }
            return true;
        }

        @Override
        public boolean importData(TransferSupport support) {
            try {
                if (!canImport(support)) {
                    return false;
                }

                // The target is an insertion index into the current element order.
                int targetRow = ((JTable.DropLocation) support.getDropLocation()).getRow();
                
                List<T> elements = new ArrayList<T>();
                for (int i = 0; i < model.getSize(); i++) {
                    elements.add(model.getElementAt(i));
                }
                
                // Because only drags from this table are accepted, its current selection is the
                // set of rows being moved.
                int[] selectedIndices = table.getSelectedRows();
                
                List<T> selection = new ArrayList<T>();
                for (int i = 0; i < selectedIndices.length; i++) {
                    selection.add(model.getElementAt(selectedIndices[i]));
                }
                
                // setElements then reports one replace of the whole list, so the table drops all
                // rows and inserts the reordered ones.
                List<T> newElements =  ListUtil.moveElements(elements, selection, targetRow);
                model.setElements(newElements);
                
                return true;
            } catch (RuntimeException e) {
                // The stack trace is printed before the exception is rethrown to the Swing
                // transfer code.
                e.printStackTrace();
                throw e;
            }
            
        }

    }

    private class TableCellRendererImpl implements TableCellRenderer {

        /**
         * One panel is reused for every cell, so removeAll must run before each render or the
         * children of earlier cells would pile up.
         */
        private final JPanel panel;

        public TableCellRendererImpl() {
            this.panel = new JPanel(new BorderLayout());
        }

        @Override
        @SuppressWarnings("unchecked")
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            panel.removeAll();
            // The cast holds because getValueAt returns the model's elements.
            panel.add(renderer.render((T) value, isSelected, AHList.this));
            // The panel is made opaque so that the selection or normal table background fills the
            // whole cell behind the rendered item.
            panel.setOpaque(true);
            Color bg = isSelected ? table.getSelectionBackground() : table.getBackground();
            panel.setBackground(bg);
            return panel;
        }
    }

    /**
     * Demo: four strings in a scrollable list that can be reordered by dragging.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                AHListModel<String> m = new AHListModel<String>();
                m.setElements(Arrays.asList("a","b","c","d"));
                AHList<String> p = new AHList<String>(m, new DefaultItemRenderer<String>());
                frame.getContentPane().add(new JScrollPane(p.getComponent()));

                frame.setSize(640, 400);
                frame.setVisible(true);
            }
        });
    }

}
