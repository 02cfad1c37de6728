/*
 * Holds an ordered list of elements and reports every change to registered listeners. Structural
 * changes go out as elementsReplaced with a start, an exclusive old end and the count of inserted
 * elements. In-place changes go out as elementsChanged over an exclusive range.
 */
package de.ralrolix.swing;

import java.util.ArrayList;
import java.util.List;

public class AHListModel<T> {

    private List<T> data = new ArrayList<T>();
    private final List<AHListModelListener> listeners = new ArrayList<AHListModelListener>();
    
    
    public int getSize() {
        return data.size();
    }

    public T getElementAt(int i) {
        return data.get(i);
    }

    /**
     * Compares by identity (==), not equals; returns -1 when the exact object is absent.
     */
    public int indexOf(T element) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == element) {
                return i;
            }
        }
        return -1;
    }
    
    public void remove(T element) {
        int index = indexOf(element);
        if (index >= 0) {
            data.remove(index);
            // Reported as one element at index replaced by none.
            elementsReplaced(index, index + 1, 0);
        }
    }
    
    public void remove(List<T> elements) {
        List<T> remaining = new ArrayList<T>(data);
        for (T element : elements) {
            // List.remove uses equals and removes only the first match, so each entry removes at
            // most one element.
            remaining.remove(element);
        }
        setElements(remaining);
    }
    
    
    public void addElement(T element) {
        int i = getSize();
        data.add(element);
        // The old size is the insertion index, so the notice reads as no elements removed and one
        // added at the end.
        elementsReplaced(i, i, 1);
    }
    
    public void setElements(List<T> elements) {
        int oldLen = data.size();
        // The elements are copied into a new list, so later changes to the caller's list do not
        // reach the model.
        data = new ArrayList<T>();
        data.addAll(elements);
        // oldLen is taken before the swap so that the notice covers every old element.
        elementsReplaced(0, oldLen, elements.size());
    }

    
    
    public void addListener(AHListModelListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(AHListModelListener listener) {
        listeners.remove(listener);
    }
    
    private void elementsReplaced(int start, int oldEnd, int newCount) {
        for (AHListModelListener listener : listeners) {
            listener.elementsReplaced(start, oldEnd, newCount);
        }
    }
    
    public void elementsChanged(int start, int end) {
        for (AHListModelListener listener : listeners) {
            listener.elementsChanged(start, end);
        }
    }
    
    public void elementChanged(T element) {
        int i = indexOf(element);
        if (i >= 0) {
            elementsChanged(i, i + 1);
        }
    }

    /**
     * Listener interface
     *
     */
    public static interface AHListModelListener {
        /** Precondition: start <= oldEnd
         * 
         * This method implies that the elements from start to oldEnd have been deleted (if start < oldEnd)
         * and newCount elements have been inserted at index start.
         * 
         * @param start
         * @param oldEnd
         * @param newCount
         */
        public void elementsReplaced(int start, int oldEnd, int newCount);

        /**
         * end is exclusive, as in elementsReplaced.
         */
        public void elementsChanged(int start, int end);
    }

    @Override
    public String toString() {
        return "AHListModel" + data;
    }
    
}
