/*
 * The editor panel follows the list selection through ListSelectionListenerImpl, which commits the
 * current ItemEditor first and asks the delegate for a new editor only when exactly one item is
 * selected. currentItemEditor and isEditingNewItem are the shared state. On invalid input,
 * commitChanges asks whether to discard: it removes an unsaved new item, or else reselects the
 * edited item and returns false so the caller aborts. Code that changes the selection itself sets
 * the listener's disabled flag around the change. Pending edits are also committed when the owning
 * window starts closing.
 */
package de.ralrolix.swing;

import de.ralrolix.base.AHLib;
import de.ralrolix.base.Localizer;
import de.ralrolix.misc.InvalidValueException;
import de.ralrolix.swing.listeditor.DefaultItemRenderer;
import de.ralrolix.swing.listeditor.ItemEditor;
import de.ralrolix.swing.listeditor.ItemRenderer;
import de.ralrolix.swing.listeditor.ListEditorDelegate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A component to edit a list of elements. The list itself is displayed on the left side of a split pane, while
 * an editor of single list elements are shown on the right side. If no element is selected / multiple elements
 * are selected, appropriate messages are displayed. Two buttons to add respective remove elements are
 * provided at the bottom.
 * 
 * @param <T> type of the list elements.
 */
public class ListEditor<T> {
	private final static Localizer localizer = AHLib.localizer;
    private final AHListModel<T> model;
    private final ListEditorDelegate<T> delegate;
    
    private final JPanel component;
    private final JScrollPane editorScrollPane;
    private final AHList<T> list;
    /**
     * Kept in a field so commitChanges and forceClearSelection can toggle its disabled flag.
     */
    private ListEditor<T>.ListSelectionListenerImpl listSelectionListener;
    /**
     * Editor for the single selected item, or null when no item or several items are selected;
     * commitChanges does nothing while it is null.
     */
    private ItemEditor<T> currentItemEditor;
    /**
     * True only while the editor shows an item just created by the add button, so that a failed
     * commit offers to discard the item rather than the changes.
     */
    private boolean isEditingNewItem;

    public ListEditor(AHListModel<T> model, ListEditorDelegate<T> delegate, Window window) {
        this.model = model;
        this.delegate = delegate;
        // When the delegate supplies no renderer, DefaultItemRenderer is used.
        ItemRenderer<T> renderer = delegate.itemRenderer();
        if(renderer == null) {
            renderer = new DefaultItemRenderer<T>();
        }
        list = new AHList<T>(model, renderer);
        listSelectionListener = new ListSelectionListenerImpl();
        list.getSelectionModel().addListSelectionListener(listSelectionListener);
        String nothingSelected = AHLib.localizer.getLocalizedString("listeditor-no-item-selected");
        editorScrollPane = new JScrollPane(new JLabel(nothingSelected, JLabel.CENTER));
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(new JScrollPane(list.getComponent()), BorderLayout.CENTER);
        Box toolbar = Box.createHorizontalBox();
        JButton addButton = new JButton(addNewItemAction);
        addButton.setText("+");
        toolbar.add(addButton);
        JButton removeButton = new JButton(removeItemAction);
        removeButton.setText("-");
        toolbar.add(removeButton);
        AHSwingUtilities.setupToolbarButtonGroup(addButton, removeButton);
        toolbar.add(Box.createHorizontalGlue());
        
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBorder(null); // Remove default border
        splitPane.setDividerSize(5);
        splitPane.setLeftComponent(leftPanel);
        splitPane.setRightComponent(editorScrollPane);
        AHSwingUtilities.setupSplitPaneInitialDividerLocation(splitPane, 0.25);

        component = new JPanel(new BorderLayout());
        component.add(splitPane, BorderLayout.CENTER);
        component.add(toolbar, BorderLayout.SOUTH);
        
        // Commits pending edits when the window starts closing, so input not yet committed by a
        // selection change still reaches the item.
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                commitChanges();
            }
        });
    }
    
    public JComponent component() {
        return component;
    }
    
    private class ListSelectionListenerImpl implements ListSelectionListener {
        private boolean disabled = false;
        
        /**
         * Skips intermediate adjusting events, and changes made while disabled is set by this
         * class's own selection updates.
         */
        public void valueChanged(ListSelectionEvent e) {
            if(e.getValueIsAdjusting() || disabled)
                return;
            List<T> selectedItems = list.getSelectedItems();
            // The single selected item is already being edited, as after a revert reselects it:
            // the editor and its unsaved input are kept.
            if(selectedItems.size() == 1 && currentItemEditor != null && currentItemEditor.item() == selectedItems.get(0)) {
                return;
            }
            // A failed commit has already reselected the edited item, so the current editor stays
            // in place.
            if(!commitChanges()) {
                return;
            }
            // Dropping the old editor first means none of the branches below carries it over.
            currentItemEditor = null;
            if(selectedItems.size() == 0) {
                String nothingSelected = AHLib.localizer.getLocalizedString("listeditor-no-item-selected");
                editorScrollPane.setViewportView(new JLabel(nothingSelected, JLabel.CENTER));
                isEditingNewItem = false;
                currentItemEditor = null;
            } else if(selectedItems.size() > 1) {
                String multipleItemsSelected = AHLib.localizer.getLocalizedString("listeditor-multiple-items-selected");
                editorScrollPane.setViewportView(new JLabel(multipleItemsSelected, JLabel.CENTER));
                isEditingNewItem = false;
                currentItemEditor = null;
            } else {
                isEditingNewItem = false;
                currentItemEditor  = delegate.createItemEditor(selectedItems.get(0));
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.setOpaque(true);
                panel.setBackground(list.getComponent().getBackground());
                panel.add(currentItemEditor.component());
                editorScrollPane.setViewportView(panel);
            }
        }

    }
    
    /**
     * Returns true when there is no editor, the commit succeeds, or the user agrees to discard; it
     * returns false only after a refusal, once the edited item has been reselected. Example: while
     * item A has an empty name, selecting B runs this from the listener, commitEntries throws, the
     * user declines, A's index is reselected with the listener disabled, and false makes the
     * listener keep A's editor.
     */
    public boolean commitChanges() {
        if(currentItemEditor == null)
            return true;
        try {
            currentItemEditor.commitEntries();
            model.elementChanged(currentItemEditor.item());
        } catch (InvalidValueException e) {
            boolean doRevert = false;
            if(isEditingNewItem) {
            	String prompt = localizer.getLocalizedString("listeditor-discard-new-element");
                // If the user agrees, the selection and editor are dropped without the listener
                // reacting, and only then does the new item leave the model.
                if(Dialogs.showConfirmDialog(component, prompt)) {
                    T item = currentItemEditor.item();
                    forceClearSelection();
                    model.remove(item);
                } else {
                    doRevert = true;
                }
            } else {
            	// For an existing item, agreeing returns true with no further change to the model,
            	// letting the caller move on.
            	String prompt = localizer.getLocalizedString("listeditor-discard-changes");
                if(!Dialogs.showConfirmDialog(component, prompt)) {
                    doRevert = true;
                }
            }
            // Reselects the edited item silently so the listener neither commits again nor
            // replaces the editor.
            if(doRevert) {
                listSelectionListener.disabled = true;
                try {
                    int idx = model.indexOf(currentItemEditor.item());
                    list.getSelectionModel().setSelectionInterval(idx, idx);
                } finally {
                    listSelectionListener.disabled = false;
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * Clears the selection without the listener reacting, because it would otherwise try to
     * commit, and resets the editor state and placeholder by hand instead.
     */
    private void forceClearSelection() {
        listSelectionListener.disabled = true;
        try {
            list.getSelectionModel().clearSelection();
        } finally {
            listSelectionListener.disabled = false;
        }
        currentItemEditor = null;
        isEditingNewItem = false;
        String nothingSelected = AHLib.localizer.getLocalizedString("listeditor-no-item-selected");
        editorScrollPane.setViewportView(new JLabel(nothingSelected, JLabel.CENTER));
    }

    /**
     * Aborts if pending edits fail to commit. Clearing the selection first means that selecting
     * the new item makes the listener find no current editor, commit nothing and build an editor
     * for it.
     */
    private AbstractAction addNewItemAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if(!commitChanges()) {
                return;
            }
            forceClearSelection();
            T newItem = delegate.createNewItem();
			model.addElement(newItem);
			int idx = model.indexOf(newItem);
			list.getSelectionModel().setSelectionInterval(idx, idx);
			// Set after the selection change, because the listener resets this flag to false while
			// it builds the new item's editor.
			isEditingNewItem = true;
            
        }
    };
    /**
     * Does nothing without a selection; otherwise it confirms with a singular or plural prompt
     * before removing anything.
     */
    private AbstractAction removeItemAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            List<T> selectedItems = list.getSelectedItems();
            if(selectedItems.size() == 0)
                return;
            String dialogMessage;
            if(selectedItems.size() == 1) 
                dialogMessage = AHLib.localizer.getLocalizedString("listeditor-delete-selected-item");
            else
                dialogMessage = AHLib.localizer.getLocalizedString("listeditor-delete-selected-items");
            if(!Dialogs.showConfirmDialog(component, dialogMessage))
                return;
			// All selected items are passed to the model in a single call.
			model.remove(selectedItems);
        }
    };
    
    /**
     * Runs a two-item demo in a frame on the event dispatch thread; the delegate returns no
     * renderer, so the default one is used.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){
                JFrame frame = new JFrame("List editor test");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                AHListModel<TestItem> testModel = new AHListModel<TestItem>();
                testModel.setElements(Arrays.asList(
                        new TestItem("Name 1", "Description 1"),
                        new TestItem("Name 2", "Description 2")
                        ));
                ListEditorDelegate<TestItem> delegate = new ListEditorDelegate<TestItem>() {
                    public ItemRenderer<TestItem> itemRenderer() {
                        return null;
                    }
                    
                    public ItemEditor<TestItem> createItemEditor(TestItem item) {
                        return new TestItemEditor(item);
                    }

                    public TestItem createNewItem() {
                        return new TestItem("Untitled", "");
                    }
                };
                ListEditor<TestItem> listEditor = new ListEditor<TestItem>(testModel, delegate, frame);
                frame.getContentPane().add(new JScrollPane(listEditor.component()));
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
    }
    
    private static class TestItem {
        
        public String name;
        public String description;

        public TestItem(String name, String description) {
            this.name = name;
            this.description = description;
        }
        
        @Override
        public String toString() {
            return name;
        }
    }
    
    /**
     * Demo editor with a name field and a description area that map directly onto TestItem's
     * fields.
     */
    private static class TestItemEditor extends JPanel implements ItemEditor<TestItem> {

        private final TestItem item;
        private final JTextField nameField;
        private final JTextArea descriptionField;

        public TestItemEditor(TestItem item) {
            this.item = item;
            nameField = new JTextField(20);
            nameField.setText(item.name);
            descriptionField = new JTextArea(5, 20);
            descriptionField.setText(item.description);
            setLayout(new BorderLayout());
            add(nameField, BorderLayout.NORTH);
            add(descriptionField, BorderLayout.SOUTH);

        }

        public TestItem item() {
            return item;
        }

        public JComponent component() {
            return this;
        }

        /**
         * A name made only of whitespace counts as empty; for example "  " trims to length 0 and
         * throws.
         */
        public void validateEntries() throws InvalidValueException {
            if(nameField.getText().trim().length() == 0)
                throw new InvalidValueException("Name must not be empty");
        }

        /**
         * Validates before assigning, so invalid input leaves the item unchanged when the
         * exception reaches commitChanges.
         */
        public void commitEntries() throws InvalidValueException {
            validateEntries();
            item.name = nameField.getText();
            item.description = descriptionField.getText();
        }
    
    }
}
