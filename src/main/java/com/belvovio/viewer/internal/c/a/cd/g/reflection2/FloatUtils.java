/*
 * Static float counterparts of the double helpers: NaN-aware equality, bit and special-value
 * tests, and parsing and formatting delegated to FloatParser and NumberFormatter. Formatting uses
 * either the current NumberFormatInfo or one obtained from a provider. tryParseFloat turns any
 * parser exception into a false return.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ported.core.imaging.system.calendar.NumberFormatInfo;
import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.FloatParser;
import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.NumberFormatter;

public final class FloatUtils {

	/**
	 * Unlike plain ==, two NaNs count as equal here; 0.0f and -0.0f are also equal because ==
	 * treats them so.
	 */
	public static boolean equalsFloat(float value1, float value2) {
		return (value1 == value2 || (isNaN(value1) && isNaN(value2)));
	}

	public static int toIntBits(float floatVal) {
		// Float.floatToIntBits folds every NaN into one canonical pattern.
		return Float.floatToIntBits(floatVal);
	}

	public static boolean isInfinite(float number) {
		return Float.isInfinite(number);
	}

	public static boolean isNaN(float number) {
		// Widening the float to double keeps NaN as NaN, so Double.isNaN gives the same answer as
		// Float.isNaN.
		return Double.isNaN(number);
	}

	public static boolean isNegativeInfinity(float value) {
		return value == Float.NEGATIVE_INFINITY;
	}

	public static boolean isPositiveInfinity(float value) {
		return value == Float.POSITIVE_INFINITY;
	}

	public static float parseFloat(String value) {
		return FloatParser.parse(value);
	}

	public static float parseFloat(String s, FormatProvider provider) {
		return FloatParser.parse(s, provider);
	}

	public static float parseFloat(String value, int style, FormatProvider provider) {
		return FloatParser.parse(value, style, provider);
	}

	public static String toString(float fval) {
		NumberFormatInfo info = NumberFormatInfo.getCurrentInfo();
		// Requests the general "G" format; the provider-only overload passes a null format
		// instead.
		return NumberFormatter.format("G", fval, info);
	}

	public static String toString(float value, FormatProvider provider) {
		NumberFormatInfo info = NumberFormatInfo.getInstance(provider);
		return NumberFormatter.format(null, value, info);
	}

	public static String toString(float value, String format) {
		NumberFormatInfo info = NumberFormatInfo.getCurrentInfo();
		return NumberFormatter.format(format, value, info);
	}

	public static String toString(float value, String format, FormatProvider provider) {
		NumberFormatInfo info = NumberFormatInfo.getInstance(provider);
		return NumberFormatter.format(format, value, info);
	}

	/**
	 * result needs at least one slot; on any exception it is set to 0 and false is returned.
	 */
	public static boolean tryParseFloat(String value, int style, FormatProvider provider, float[] result) {
		try {
			// Try paring
			result[0] = parseFloat(value, style, provider);

			// Parsing was successfully done
			return true;
		} catch (Exception e) {
			// Parsing was incorrect
			result[0] = 0;
			return false;
		}
	}

	public static boolean tryParseFloat(String s, float[] result) {
		return tryParseFloat(s, 231, NumberFormatInfo.getCurrentInfo(), result);
	}
}
