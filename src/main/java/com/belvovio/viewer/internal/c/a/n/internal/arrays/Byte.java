package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.shared.core.runtime.internal.primitives.ByteParser;
import com.belvovio.viewer.internal.shared.core.runtime.internal.primitives.NumberFormatter;

/**
 * Helper methods for 8-bit unsigned integers, ranging in value from 0 to 255.
 */
public final class Byte {
    /**
	 * Compares two unsigned bytes.
	 *
	 * @param obj1
	 *            The first value.
	 * @param obj2
	 *            The second value.
	 * @return <b>true</b> if the first value is equivalent to the second value;
	 *         otherwise, <b>false</b>.
	 */
	public static boolean areEqualUnsigned(byte obj1, byte obj2) {
		// Masking maps each byte to 0..255 before comparing; (byte)0xFF becomes 255.
		return (0xff & obj1) == (0xff & obj2);
	}

	/**
	 * Convenience method that converts a byte to an unsigned int.
	 *
	 * @param obj1
	 *            Byte to convert to an unsigned integer.
	 * @return Unsigned integer value of data type byte.
	 */
	public static int toUnsignedInt(byte obj1) {
        // (byte)-1 gives 255 and (byte)0x80 gives 128.
        return (0xff & obj1);
    }

	/**
	 * @see Byte#parse(String, int, FormatProvider)
	 */
	public static byte parse(String value, FormatProvider provider) {
        // No style is passed here; ByteParser decides which one applies.
        return ByteParser.parse(value, provider);
    }

	/**
	 * Converts the specified string representation of a number in a specified
	 * style to its 8-bit unsigned integer equivalent using the specified format
	 * information.
	 *
	 * @param value
	 *            A string containing a number to convert.
	 * @param style
	 *            A bitwise combination of the enumeration values that indicate
	 *            the permitted format of <em>value</em>.
	 * @param provider
	 *            A format provider that supplies culture-specific
	 *            formatting information about <em>value</em>.
	 * @return A byte value that is equivalent to the number specified in the
	 *         <em>value</em> parameter.
	 */
	public static byte parse(String value, int style, FormatProvider provider) {
        return ByteParser.parse(value, style, provider);
    }

	/**
	 * Converts the numeric value of this instance to its equivalent string
	 * representation representation using the specified culture-specific format
	 * information.
	 *
	 * @param value
	 *            The byte to convert.
	 * @param provider
	 *            A format provider that supplies
	 *            culture-specific formatting information.
	 */
	public static String toText(byte value, FormatProvider provider) {
        // Passes a null format string, leaving the choice of format to NumberFormatter.
        return NumberFormatter.format(null, value, provider);
    }

	/**
	 * Converts the numeric value of this instance to its equivalent string
	 * representation using the specified format.
	 *
	 * @param value
	 *            The byte to convert.
	 * @param format
	 *            A numeric format string.
	 */
	public static String toText(byte value, String format) {
        // Uses the current culture's number format info because no provider is given.
        return NumberFormatter.format(format, value, NumberFormatInfo2.getCurrentInfo());
    }

	/**
	 * Converts the numeric value of this instance to its equivalent string
	 * representation using the specified format and culture-specific format
	 * information.
	 *
	 * @param value
	 *            The byte to convert.
	 * @param format
	 *            A numeric format string that contains format specifiers.
	 * @param provider
	 *            A format provider that supplies
	 *            culture-specific formatting information.
	 */
	public static String toText(byte value, String format,
			FormatProvider provider) {
        // The value goes through as a signed Java byte, with no 0xff mask applied here.
        return NumberFormatter.format(format, value, provider);
    }
}
