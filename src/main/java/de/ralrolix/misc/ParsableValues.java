package de.ralrolix.misc;

import java.awt.Color;
import java.util.logging.Logger;

/**
 * Utility class for parsable values, e.g. for preferences.
 */
public class ParsableValues {
	/**
	 * Returns a parsable value for the object type <code>Boolean</code>.
	 * 
	 * @return parsable value for type <code>Boolean</code>
	 */
	public static ParsableValue<Boolean> booleanInstance() {
		return ParsableValues.BOOLEAN;
	}

	/**
	 * Returns a parsable value for the object type <code>Integer</code>.
	 * 
	 * @return parsable value for type <code>Integer</code>
	 */
	public static ParsableValue<Integer> integerInstance() {
		return ParsableValues.INTEGER;
	}

	/**
	 * Returns a parsable value for the object type <code>Float</code>.
	 * 
	 * @return parsable value for type <code>Float</code>
	 */
	public static ParsableValue<Float> floatInstance() {
		return ParsableValues.FLOAT;
	}

	/**
	 * Returns a parsable value for the object type <code>Color</code>.
	 * 
	 * @return parsable value for type <code>Color</code>
	 */
	public static ParsableValue<Color> colorInstance() {
		return ParsableValues.COLOR;
	}

	/**
	 * Returns a parsable value for the object type <code>String</code>.
	 * 
	 * @return parsable value for type <code>String</code>
	 */
	public static ParsableValue<String> stringInstance() {
		return ParsableValues.STRING;
	}

	/**
	 * Returns a parsable value for the type of enumeration.
	 * 
	 * @param <E>            the enumeration type
	 * @param enumclass  the class of the enumeration to be parsed
	 * 
	 * @return the corresponding enum parsable value
	 */
	public static <E extends Enum<E>> ParsableValue<E> enumInstance(Class<E> enumclass) {
		return new EnumParsableValue<E>(enumclass);
	}

	/**
	 * Returns a parsable value for type <code>Float</code> factors.
	 * 
	 * @return parsable value for type <code>Float</code> factors
	 */
	public static ParsableValue<Float> factorInstance() {
		return ParsableValues.FACTOR;
	}

	/////////////////////////
	// FUNCTIONS

	/**
	 * Parses a boolean value.
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	public static boolean getBoolean(String value, boolean dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.BOOLEAN, Boolean.valueOf(dfltValue), name, logger).booleanValue();
	}

	/**
	 * Returns the integer identified by name in a storage string.
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String)  
	 */
	public static int getInt(String value, int dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.INTEGER, Integer.valueOf(dfltValue), name, logger).intValue();
	}

	/**
	 * Returns the float identified by name in a storage string.
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	public static float getFloat(String value, float dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.FLOAT, Float.valueOf(dfltValue), name, logger).floatValue();
	}

	/**
	 * Returns the color identified by name in a storage string.
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	public static Color getColor(String value, Color dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.COLOR, dfltValue, name, logger);
	}

	/**
	 * Returns the string identified by name in a storage string.
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	public static String getString(String value, String dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.STRING, dfltValue, name, logger);
	}

	/**
	 * Returns the factor identified by name in a storage string.<br> 
	 * The factor is a float value or a percent value (e.g. 50%).
	 * 
	 * @param value       the storage string
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger to log in
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	public static float getFactor(String value, float dfltValue, String name, Logger logger) {
		return getValue(value, ParsableValues.FACTOR, Float.valueOf(dfltValue), name, logger).floatValue();
	}

	/**
	 * Parses a value and returns it.
	 * 
	 * @param <T>         the generic object type
	 * @param value       the storage string
	 * @param parser      the corresponding parser 
	 * @param dfltValue   the default value (if something goes wrong)
	 * @param name        the name of the value
	 * @param logger  the logger 
	 * 
	 * @return either the default value or the value parsed from the storage string
	 * 
	 * @see ParsableValue#valueOf(String) 
	 */
	private static <T> T getValue(String value, ParsableValue<T> parser, T dfltValue, String name, Logger logger) {
		// A null result, e.g. from null input or an empty enum string, falls back to the default
		// without logging. Only parse failures are logged, with the value's name.
		try {
			T val = parser.valueOf(value);
			return val != null ? val : dfltValue;
		} 
		catch (ParseException e) {
			logger.warning("Error when parsing value for " + name + ": " + e.getMessage());
			return dfltValue;
		}
	}

	//////////////////////////
	// INNER CLASSES

	/**
	 * Enumeration parsable value.
	 * 
	 * @param <E> the type whose instances are to be parsed
	 * 
	 * @see ParsableValue
	 */
	private static class EnumParsableValue<E extends Enum<E>> extends ParsableValue<E> {
		private final Class<E> enumClass;

		public EnumParsableValue(Class<E> enumClass) {
			this.enumClass = enumClass;
		}

		/**
		 * Accepts the hyphenated lowercase form that toString writes, so stored values round-trip.
		 */
		@Override
		public E valueOf(String value) throws ParseException {
			return MiscUtil.getEnumConst(value, enumClass);
		}

		@Override
		public String toString(E value) {
			return MiscUtil.toString(value);
		}
	}

	private static final ParsableValue<Boolean> BOOLEAN = new ParsableValue<Boolean>() {

		@Override
		public Boolean valueOf(String value) throws ParseException {
			if (value == null)
				return null;

			// Case-insensitive, but only true and false are accepted: "yes" or "1" throw.
			String str = value.toLowerCase();
			if ("true".equals(str))
				return Boolean.TRUE;
			if ("false".equals(str))
				return Boolean.FALSE;

			throw new ParseException("Illegal boolean value, 'true' or 'false' expected.");
		}

		@Override
		public String toString(Boolean value) {
			return dfltToString(value);
		}
	};

	private static final ParsableValue<Integer> INTEGER = new ParsableValue<Integer>() {

		@Override
		public Integer valueOf(String value) throws ParseException {
			if (value == null)
				return null;
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				throw new ParseException("Illegal integer value '" + value + "'");
			}
		}

		@Override
		public String toString(Integer value) {
			return dfltToString(value);
		}
	};

	private static final ParsableValue<Float> FLOAT = new ParsableValue<Float>() {
		
		@Override
		public Float valueOf(String value) throws ParseException {
			if (value == null)
				return null;

			try {
				return Float.valueOf(value);
			}
			catch (NumberFormatException e) { 
				throw new ParseException("Illegal float value '" + value + "'");
			}
		}

		@Override
		public String toString(Float value) {
			return dfltToString(value);
		}
	};

	private static final ParsableValue<Color> COLOR = new ParsableValue<Color>() {
		
		@Override
		public Color valueOf(String value) throws ParseException {
			return MiscUtil.toColor(value);
		}

		@Override
		public String toString(Color value) {
			// Written as signed decimal ARGB, e.g. opaque red is -65536. Unless ColorDefMap knows
			// that string, toColor reads it back through Color.decode, which keeps only the RGB
			// bits, so alpha is not restored.
			if (value == null)
				return null;
			else
				return Integer.toString(value.getRGB());
		}
	};

	private static final ParsableValue<String> STRING = new ParsableValue<String>() {
		@Override
		public String valueOf(String value) throws ParseException {
			return value;
		}

		@Override
		public String toString(String value) {
			return value;
		}
	};

	private static final ParsableValue<Float> FACTOR = new ParsableValue<Float>() {
		@Override
		public Float valueOf(String value) throws ParseException {
			if (value == null)
				return null;

			// "50%" and "50 %" give 0.5, and anything else is parsed as a plain float.
			String trimmed = value.trim();
			if (trimmed.endsWith("%")) 
				try {
					String number = trimmed.substring(0, trimmed.length()-1).trim();
					return Float.parseFloat(number) / 100.0f;
				} catch (NumberFormatException e) {
					throw new ParseException("Illegal percent value for factor: '" + value + "'");
				}
			else 
				return ParsableValues.FLOAT.valueOf(trimmed); 
		}

		@Override
		public String toString(Float value) {
			// Always writes the plain float, never the percent form, so "50%" is stored back as
			// "0.5".
			return dfltToString(value);
		}
	};
}
