package de.ralrolix.var;

/**
 * Listens to changes in a {@link Var}.
 */
public interface VarChangeListener
{
	/**
	 * State of a variable has changed.
	 * @param var the variable whose state has changed.
	 */
	public void varChanged (IVar var);
}
