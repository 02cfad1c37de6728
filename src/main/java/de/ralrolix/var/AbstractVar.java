package de.ralrolix.var;

import de.ralrolix.misc.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for variables.
 */
public abstract class AbstractVar implements IVar
{
	private static final Logger logger = MiscUtil.getLogger();
	
	/**
	 * Listeners listening to changes of state.
	 */
	private List<VarChangeListener> changeListeners;
	
	/**
	 * Notifies all change listeners that this Var has modified its state.
	 */
	protected void fireVarChanged()
	{
		// The listener list is null until the first add and again after the last removal.
		if (changeListeners != null)
		{
			// A copy, so that listeners may bind or unbind while being notified.
			for (VarChangeListener changeListener : new ArrayList<VarChangeListener> (changeListeners))
				changeListener.varChanged (this);
		}
	}
	
	/**
	 * Adds a VarChangeListener to this Var. A <code>null</code> listener is logged and ignored.
	 * @param changeListener the VarChangeListener to be added.
	 */
	public void addChangeListener (VarChangeListener changeListener)
	{
		if (changeListener == null)
		{
			// The new Throwable records the caller's stack trace in the log.
			logger.log (Level.WARNING, "Ignore null listener", new Throwable());
			return;
		}
		
		if (this.changeListeners == null)
			this.changeListeners = MiscUtil.newArrayList();
		
		// Duplicates are not checked; a listener added twice is notified twice.
		this.changeListeners.add (changeListener);
	}
	
	/**
	 * Removes a VarChangeListener from this Var.
	 * @param changeListener the VarChangeListener to be removed.
	 */
	public void removeChangeListener (VarChangeListener changeListener)
	{
		if (changeListener == null)
		{
			logger.log (Level.WARNING, "Ignore null listener", new Throwable());
			return;
		}
		
		if (changeListeners == null)
			return;
		
		this.changeListeners.remove (changeListener);
		// Reset to null, so getChangeListeners returns null when no listeners are left.
		if (this.changeListeners.size() == 0)
			this.changeListeners = null;
	}
	
	/**
	 * Returns an Iterable of VarChangeListeners being present.
	 * @return an Iterable of VarChangeListeners or <code>null</code>.
	 */
	public Iterable<VarChangeListener> getChangeListeners()
	{
		// Returns the live list rather than a copy, or null when there are no listeners.
		return changeListeners;
	}
}
