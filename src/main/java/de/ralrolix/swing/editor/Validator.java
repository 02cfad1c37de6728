package de.ralrolix.swing.editor;

import de.ralrolix.misc.InvalidValueException;

/**
 * Provides code for validating entries (settings).
 */
public interface Validator
{
	/**
	 * Validates the given entry value.
	 * @param newValue the value to be validated.
	 * @throws InvalidValueException The value is invalid, an exception containing an error
	 * message is thrown.
	 */
	public void validate (String newValue) throws InvalidValueException;
}
