/*
 * Static double helpers: an ordering that tolerates null and NaN, infinity and NaN tests, and thin
 * wrappers around DoubleParser and NumberFormatter. Formatting without a provider uses
 * FormatInfo.getDefault(), and the try-parse variant turns any failure into a false result plus
 * 0.0.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.shaded.vendor.port.system.IntParser.DoubleParser;
import com.belvovio.viewer.internal.shaded.vendor.port.system.IntParser.NumberFormatter;
import com.belvovio.viewer.internal.shaded.vendor.port.system.calendars.FormatInfo;
import com.belvovio.viewer.internal.shaded.vendor.port.system.exceptions.ArgumentException;

public final class DoubleHelper {
	public static int compareDouble(double first, Object value) {
		if (value == null) {
			return 1;
		}

		// Only an actual Double is accepted, so a Float or Integer argument throws instead of
		// being widened.
		if (value.getClass() != Double.class) {
			throw new ArgumentException("Value is not a System.Double");
		}
		double second = CastHelper.toDouble(value);

		if ((isPositiveInfinity(first)) && (isPositiveInfinity(second))) {
			return 0;
		}
		if ((isNegativeInfinity(first)) && (isNegativeInfinity(second))) {
			return 0;
		}
		// NaN ranks below every number, including negative infinity: compareDouble(NaN, -Infinity)
		// is -1 and compareDouble(-Infinity, NaN) is 1, while two NaNs compare 0.
		if (isNaN(second)) {
			return isNaN(first) ? 0 : 1;
		}
		if ((isNaN(first)) && (!isNaN(second))) {
			return -1;
		}
		// Plain relational tests treat -0.0 and 0.0 as equal and give 0.
		if (first > second)
			return 1;
		if (first < second) {
			return -1;
		}
		return 0;
	}

	public static int hashDouble(double value) {
		// Follows Double.hashCode, which hashes the raw bits, so -0.0 and 0.0 get different hashes
		// even though compareDouble calls them equal.
		return new Double(value).hashCode();
	}

	public static boolean isInfinity(double value) {
		return (value == Double.POSITIVE_INFINITY) || (value == Double.NEGATIVE_INFINITY);
	}

	public static boolean isNaN(double value) {
		return Double.isNaN(value);
	}

	public static boolean isNegativeInfinity(double value) {
		return value == Double.NEGATIVE_INFINITY;
	}

	public static boolean isPositiveInfinity(double value) {
		return value == Double.POSITIVE_INFINITY;
	}

	public static String toGeneralString(double value) {
		// Uses the "G" pattern with the default format info, ignoring any provider.
		return NumberFormatter.format("G", Double.valueOf(value), FormatInfo.getDefault());
	}

	public static double parseDouble(String s, FormatProvider format) {
		return DoubleParser.parse(s, format);
	}

	public static double parseDoubleAt(String s, int index, FormatProvider format) {
		return DoubleParser.parseAt(s, index, format);
	}

	public static String formatDouble(double value, FormatProvider format) {
		// A null pattern leaves the choice of layout to NumberFormatter, using the provider's
		// format info.
		return NumberFormatter.format(null, Double.valueOf(value), FormatInfo.forProvider(format));
	}

	public static String formatDoublePattern(double value, String pattern) {
		return NumberFormatter.format(pattern, Double.valueOf(value), FormatInfo.getDefault());
	}

	public static String formatDoubleWith(double value, String s, FormatProvider format) {
		return NumberFormatter.format(s, Double.valueOf(value), FormatInfo.forProvider(format));
	}

	/**
	 * The parsed value goes into element 0 of value1, so the caller must pass an array of at least
	 * one element.
	 */
	public static boolean tryParseDouble(String s, int index, FormatProvider format, double[] value1) {
		try {
			value1[0] = parseDoubleAt(s, index, format);
			return true;
		} catch (Exception ex) {
		}
		// Every exception from parsing is swallowed here, and the slot is reset to 0.0 so the
		// caller never sees a stale value.
		value1[0] = 0.0D;
		return false;
	}
}
