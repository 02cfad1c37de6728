package de.ralrolix.var;

/**
 * Defines basic Var communication.
 */
public interface IVar
{
	/**
	 * Adds a VarChangeListener to this Var.
	 * @param changeListener the VarChangeListener to be added.
	 */
	public void addChangeListener (VarChangeListener changeListener);
	
	/**
	 * Removes a VarChangeListener from this Var.
	 * @param changeListener the VarChangeListener to be removed.
	 */
	public void removeChangeListener (VarChangeListener changeListener);
	
	/**
	 * Returns an Iterable of VarChangeListeners being present.
	 * @return an Iterable of VarChangeListeners being present, may be <code>null</code>.
	 */
	public Iterable<VarChangeListener> getChangeListeners();
}
