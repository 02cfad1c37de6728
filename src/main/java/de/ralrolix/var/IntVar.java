package de.ralrolix.var;

/**
 * Compact integer-typed state.
 */
public class IntVar extends AbstractVar
{
	private int value;
	
	/**
	 * Creates a numeric variable with value 0.
	 */
	public IntVar()
	{
		this (0);		
	}

	/**
	 * Creates an IntVar with the given numerical value.
	 * @param value the variable's initial value.
	 */
	public IntVar (int value)
	{
		this.value = value;
	}
	
	/**
	 * Sets the variable's value.
	 * @param value the variable's new value.
	 */
	public void setValue (int value)
	{
		// An equal value is neither stored nor fired. This is what ends the round trip in
		// bidirectional bindings.
		if (value == this.value)
			return;

		this.value = value;
		fireVarChanged();
	}

	/**
	 * Returns the Var's value.
	 * @return the Var's value.
	 */
	public int getValue()
	{
		return this.value;
	}
}
