package de.ralrolix.swing.listeditor;

import de.ralrolix.misc.InvalidValueException;

import javax.swing.JComponent;

/**
 * Editor for a single item to be edited.
 */
public interface ItemEditor<T>
{
	/**
	 * Returns the item edited.
	 * @return the item edited.
	 */
	public T item();
	
	/**
	 * Returns the component provided by this editor.
	 * @return the editor's component.
	 */
	public JComponent component();
	
	/**
	 * Commits changes to the item.
	 */
	public void commitEntries() throws InvalidValueException;
	
	/**
	 * Validates modified data, throwing exceptions with error messages when validation fails.
	 */
	public void validateEntries() throws InvalidValueException;
}
