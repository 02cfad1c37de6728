package de.ralrolix.misc;

/**
 * Exception to be thrown if a parsing process fails
 */
public class ParseException extends Exception {
	/**
	 * Checked, so every parse call site must handle it. Only a message is kept, no cause.
	 */
	public ParseException(String msg) {
		super(msg);
	}
}
