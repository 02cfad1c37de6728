package de.ralrolix.swing.listeditor;

import de.ralrolix.swing.AHList;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Default implementation of ItemRenderer which simply renders the toString() of the item.
 * This implementation is also suitable as base class; override render() to customize
 * rendering.
 */
public class DefaultItemRenderer<T> implements ItemRenderer<T>
{
	/**
	 * One label is shared by all render calls. The returned component is reconfigured on the next
	 * call, so callers must not keep it.
	 */
	private final JLabel label = new JLabel();
	
	/** @inheritDoc */
	public JComponent render (T value, boolean isSelected, AHList<T> list)
	{
		// A null item is rendered as empty text.
		String text = "";
		if (value != null)
			text = value.toString();

		label.setText (text);
		label.setForeground (isSelected ? list.getSelectionForeground() : list.getForeground());
		
		return label;
	}
}
