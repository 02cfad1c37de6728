package de.ralrolix.misc;

/**
 * Wrapper to store values as strings in a external storage and read them therefrom. This is the
 * abstract version, which makes it possible to create variants e.g. for enum values.
 * 
 * @param <T> type whose instances are to be parsed
 */
public abstract class ParsableValue<T> {
	
	// LOCAL ABSTRACT METHODS
	/**
	 * Parses the given value and returns an instance of the class representing the given value.
	 * 
	 * @param value  the value to be parsed
	 * 
	 * @return an instance of the class representing the value
	 * 
	 * @throws ParseException  if the parsing process fails
	 */
	public abstract T valueOf(String value) throws ParseException;
	
	/**
	 * Returns a string representing the given value (or generates one).
	 * 
	 * @param value  the value you want to convert to a string
	 * 
	 * @return a string representing the given value
	 */
	public abstract String toString(T value);

	// LOCAL METHODS
	/**
	 * Returns the instance explained by the specified string or the default
	 * value if no instance can be explained.
	 * 
	 * @param value         the value used to generate the object instance
	 * @param defaultValue  the default value
	 * 
	 * @return the instance explained by the specified string or the default value
	 */
	public final T valueOf(String value, T defaultValue) {
		if (value == null)
			return defaultValue;

		try {
			return valueOf(value);
		} catch (ParseException e) {
			return defaultValue;
		}
	}
	
	/** 
	 * Called by the different parser objects to create a string out of a default
	 * value.
	 * 
	 * @param dfltValue  the default value (if <code>null</code>, then 
	 *    <code>null</code> is returned)
	 * 
	 * @return if default value is <code>null</code>, returns <code>null</code>,
	 *    otherwise <code>Object.toString()</code> of the default value
	 */
	protected String dfltToString(T dfltValue) {
		// Null-safe toString shared by the concrete parsers.
		if (dfltValue == null) {
			return null;
		}
		else {
			return dfltValue.toString();
		}
	}
}
