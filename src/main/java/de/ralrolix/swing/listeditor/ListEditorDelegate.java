package de.ralrolix.swing.listeditor;

/**
 * Extends the ListEditor class functionality by adding delegate methods.
 * @param <T> the type of items being stored and edited in the ListEditor.
 */
public interface ListEditorDelegate<T>
{
	/**
	 * Returns an item renderer used for rendering each item.
	 * @return an item renderer.
	 */
	public ItemRenderer<T> itemRenderer();
	
	/**
	 * @return a custom or reused ItemEditor for editing the passed item.
	 */
	public ItemEditor<T> createItemEditor (T item);
	
	/**
	 * Creates a new, empty item.
	 * @return a new, empty item created by the delegate.
	 */
	public T createNewItem();
}
