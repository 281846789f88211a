package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Converter of the values for the mode enumeration.
 */
public class ModeEnumConverter {
	/**
	 * Text representations of the mode values.
	 */
	private static final StringIndex MODE_VALUES = new StringIndex(1,
			new String[] { "never", "always", "whenNotActive", "default" });

	/**
	 * Tries to convert text representation of the Mode attribute into the value of the enumeration.
	 *
	 * @param value The text representation.
	 * @return The value of the enumeration, or 0 if the text is unknown.
	 */
	public static int parse(String value) {
		// Unknown text maps to 0. Parsed values are MODE_VALUES indices, so reordering the array
		// changes what stored values mean.
		return MODE_VALUES.contains(value) ? MODE_VALUES.indexOf(value) : 0;
	}

	/**
	 * Formats the value of the enumeration into text representation.
	 *
	 * @param value The value of the enumeration to format.
	 * @return The text representation.
	 */
	public static String format(int value) {
		// Expects an index produced by parse or by MODE_VALUES.
		return MODE_VALUES.nameAt(value);
	}
}
