package de.ralrolix.var;

/**
 * Compact Vector-typed state.
 */
public class VectorVar extends AbstractVar
{
	private double xValue;
	private double yValue;
	
	/**
	 * Creates a numeric variable with value 0.
	 */
	public VectorVar()
	{
		this (0, 0);		
	}

	/**
	 * Creates a VectorVar with the given numerical values.
	 * @param xValue the variable's initial x-value.
	 * @param yValue the variable's initial y-value.
	 */
	public VectorVar (double xValue, double yValue)
	{
		this.xValue = xValue;
		this.yValue = yValue;
	}
	
	/**
	 * Sets the variable's values.
	 * @param xValue the variable's new x-value.
	 * @param yValue the variable's new y-value.
	 */
	public void setValue (double xValue, double yValue)
	{
		// Fires only if at least one coordinate differs. Uses == comparison, so NaN always fires.
		if (xValue == this.xValue && yValue == this.yValue) {
			return;
		}

		// Both coordinates are stored before one notification, so listeners never see a
		// half-updated pair.
		this.xValue = xValue;
		this.yValue = yValue;
		fireVarChanged();
	}

	/**
	 * Returns the Var's x-value.
	 * @return the Var's x-value.
	 */
	public double getXValue()
	{
		return this.xValue;
	}

    /**
     * Returns the Var's y-value.
     * @return the Var's y-value.
     */
	public double getYValue()
	{
		return this.yValue;
	}
}
