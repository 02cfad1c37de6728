package de.ralrolix.swing.listeditor;

import de.ralrolix.swing.AHList;

import javax.swing.JComponent;

/**
 * Renders an item onto a list.
 */
public interface ItemRenderer<T>
{
	/**
	 * Renders the given item into the given AHList.
	 * @param item the item to be rendered.
	 * @param isSelected true, if the item is focused/selected.
	 * @param list the list in which the item is to be rendered.
	 * @return the component used for rendering.
	 */
	public JComponent render (T item, boolean isSelected, AHList<T> list);
}
