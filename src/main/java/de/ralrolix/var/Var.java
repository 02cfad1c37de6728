package de.ralrolix.var;

import de.ralrolix.misc.MiscUtil;

/**
 * Provides a value of any type.
 * 
 * @param <T> arbitrary type for the variable's state.
 */
public class Var<T> extends AbstractVar
{	
	/**
	 * Protected, so subclasses can write it directly. Doing so bypasses fireVarChanged.
	 */
	protected T value;
	
	/**
	 * Creates a variable with <code>null</code> as its initial value.
	 */
	public Var()
	{
		this (null);
	}
	
	/**
	 * Creates the variable with the given initial value.
	 * @param value the variable's initial value.
	 */
	public Var (T value)
	{
		this.value = value;
	}
	
	/**
	 * Convenience method for creating a variable with <code>null</code> as its initial value.
	 */
	public static <T> Var<T> create()
	{
		return new Var<T>();
	}
	
	/**
	 * Convenience method for creating a variable with the given initial value.
	 */
	public static <T> Var<T> create (T value)
	{
		return new Var<T>(value);
	}

	/**
	 * Sets the variable's value.
	 * <p>
	 * Equality is decided by means of <code>equal()</code>. The variable will not be marked
	 * as modified when <code>newValue</code> equals the variable's internally set value.
	 * @param newValue the variable's new value.
	 */
	public void setValue (T newValue)
	{
		// Skipping equal values keeps listeners quiet, and it ends the ping-pong in
		// Binding.bind(v1, v2).
		if (MiscUtil.isEqual (newValue, this.value))
		{
			return;
		}
		this.value = newValue;
		fireVarChanged();
	}

	/**
	 * Returns the Var's value.
	 * @return the Var's value.
	 */
	public T getValue()
	{
		return this.value;
	}

	/**
	 * Returns the Var's value or the given default value if the Var's internally set value is
	 * <code>null</code>.
	 * @param defaultValue a replacement if the internaly set value is <code>null</code>.
	 * @return the Var's value or the given default value.
	 */
	public T getValue (T defaultValue)
	{
		// Only the returned value is replaced by the default; the stored null stays.
		return (this.value != null) ? this.value : defaultValue;
	}

	/**
	 * @inheritDoc
	 */
	//TODO before using: sort out where nulls and empty strings are
	public String toString()
	{
		// A null value prints as the text "null".
		return (this.value != null) ? this.value.toString() : "null";
	}
}
