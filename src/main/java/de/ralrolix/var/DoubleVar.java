package de.ralrolix.var;

/**
 * Compact double-typed state.
 */
public class DoubleVar extends AbstractVar
{
	private double value;
	
	/**
	 * Creates a double variable with value 0.
	 */
	public DoubleVar()
	{
		this (0);		
	}

	/**
	 * Creates a DoubleVar with the given numerical value.
	 * @param value the variable's initial value.
	 */
	public DoubleVar (double value)
	{
		this.value = value;
	}
	
	/**
	 * Sets the variable's value.
	 * @param value the variable's new value.
	 */
	public void setValue (double value)
	{
		// Uses == comparison. NaN never equals itself, so setting NaN always fires. 0.0 and -0.0
		// compare equal, so switching between them is neither stored nor fired.
		if (value == this.value)
			return;

		this.value = value;
		fireVarChanged();
	}

	/**
	 * Returns the Var's value.
	 * @return the Var's value.
	 */
	public double getValue()
	{
		return this.value;
	}
}
