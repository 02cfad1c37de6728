/*
 * Shows the elements of an AHListModel in a combo box and keeps it in step with the model. The
 * constructor fills it once, then rebuilds it whenever the model reports changed or replaced
 * elements. Each rebuild swaps in a fresh combo box model and restores the previous selection if
 * that same object is still in the list.
 */
package de.ralrolix.swing;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ItemSelector<T> {
    private final AHListModel<T> model;
    private final JComboBox component;
    
    public ItemSelector(AHListModel<T> model) {
        this.model = model;
        component = new JComboBox();
        updateItems();
        model.addListener(new AHListModel.AHListModelListener() {
            public void elementsChanged(int index0, int index1) {
                updateItems();
            }
            public void elementsReplaced(int index0, int index1, int newSize) {
                updateItems();
            }
        });
    }
    
    public JComponent component() {
        return component;
    }

    /**
     * Returns null when nothing is selected; the unchecked cast holds because the combo box
     * contains only elements of the model.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        return (T) component.getSelectedItem();
    }
    
    /**
     * Matching uses identity, not equals, so an element replaced by an equal but distinct object
     * is not reselected. When there is no match, the fresh DefaultComboBoxModel keeps its default,
     * which is the first element added.
     */
    @SuppressWarnings("unchecked")
    private void updateItems() {
        Object selectedItem = component.getSelectedItem();
        DefaultComboBoxModel cbmodel = new DefaultComboBoxModel();
        int newIndex = -1;
        for(int i = 0; i < model.getSize(); i++) {
            cbmodel.addElement(model.getElementAt(i));
            if(selectedItem == model.getElementAt(i)) {
                newIndex = i;
            }
        }
        component.setModel(cbmodel);
        if(newIndex >= 0) {
            component.setSelectedIndex(newIndex);
        }
    }
}
