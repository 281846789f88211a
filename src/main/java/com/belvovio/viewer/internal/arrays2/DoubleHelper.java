/*
 * Static helpers that give double values object-style comparison, equality, hashing, parsing and
 * formatting. compare and compareTo share one total order in which NaN sorts below every other
 * value and equals itself, and compareTo also accepts a boxed Double. Parsing is forwarded to
 * ConditionalOperand, and the try variant turns any exception into false with a zero result.
 * Formatting is forwarded to NumberFormatter with either the read-only invariant format info or
 * one built from the caller's provider.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.util.numbers.ConditionalOperand;
import com.belvovio.viewer.internal.shapes3.util.numbers.NumberFormatter;

public final class DoubleHelper {
	public static int compare(double t1, double t2) {
		// This is an explicit override of the IEEE rules.
		// Consistent sorting and the like require that NaNs be less
		// than everything else (except other NaNs where they're equal).
		if (isPositiveInfinity(t1) && isPositiveInfinity(t2))
			return 0;

		if (isNegativeInfinity(t1) && isNegativeInfinity(t2))
			return 0;

		// Example: compare(NaN, 1.0) reaches the else-if below and returns -1, compare(1.0, NaN)
		// returns 1, and compare(NaN, NaN) returns 0.
		if (isNaN(t2)) {
			if (isNaN(t1))
				return 0;
			else
				return 1;
		} else if (isNaN(t1) && !isNaN(t2))
			return -1;
		else if (t1 > t2)
			return 1;
		else if (t1 < t2)
			return -1;

		return 0;
	}

	public static int compareTo(double thisObj, Object value) {
		// A null value sorts below any double, so the result is 1.
		if (value == null)
			return 1;

		// Only an exact Double passes this check, so a Float or Integer throws instead of being
		// widened.
		if (value.getClass() != Double.class)
			throw new ArgumentException2("Value is not a System.Double");

		double d = ObjectConverter.objectToDouble(value);

		if (isPositiveInfinity(thisObj) && isPositiveInfinity(d))
			return 0;

		if (isNegativeInfinity(thisObj) && isNegativeInfinity(d))
			return 0;

		if (isNaN(d))
			return isNaN(thisObj) ? 0 : 1;
		if (isNaN(thisObj) && !isNaN(d))
			return -1;
		if (thisObj > d)
			return 1;
		if (thisObj < d)
			return -1;
		return 0;
	}

	public static boolean equalsDouble(double thisObj, double obj) {
		// The == test already treats 0.0 and -0.0 as equal. The second test makes NaN equal to
		// NaN, which == alone never does.
		return obj == thisObj || 
			DoubleHelper.isNaN(obj) && DoubleHelper.isNaN(thisObj);
	}

	public static int hashCode(double thisObj) {
		return new Double(thisObj).hashCode();
	}

	public static boolean isInfinity(double value) {
		return value == Double.POSITIVE_INFINITY 
			|| value == Double.NEGATIVE_INFINITY;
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

	public static double parse(String s) {
		return ConditionalOperand.parse(s);
	}

	public static double parseWithProvider(String s, Converter2 provider) {
		return ConditionalOperand.parseWithProvider(s, provider);
	}

	public static double parseWithStyle(String s, int style, Converter2 provider) {
		return ConditionalOperand.parseWithStyle(s, style, provider);
	}

	/**
	 * result must have at least one slot. It carries out the parsed value, or 0 when parsing
	 * fails.
	 */
	public static boolean tryParseWithStyle(String s, int style, Converter2 provider, double[] result) {
		try {
			result[0] = parseWithStyle(s, style, provider);
			return true;
		} 
		catch (Exception exc) {
			result[0] = 0;
			return false;
		}
	}

	public static boolean tryParse(String s, double[] result) {
		// Uses a fixed style mask and the read-only invariant format info.
		return tryParseWithStyle(s, 0xE7, NumberFormatInfo2.getReadOnlyInvariant(), result);
	}

	public static String toStringInvariant(double thisObj) {
		return NumberFormatter.formatDouble("G", thisObj, NumberFormatInfo2.getReadOnlyInvariant());
	}

	public static String toStringWithProvider(double thisObj, Converter2 provider) {
		NumberFormatInfo2 nfi = NumberFormatInfo2.getInstance(provider);
		// A null format is passed here, whereas toStringInvariant passes "G"; NumberFormatter
		// decides what null means.
		return NumberFormatter.formatDouble(null, thisObj, nfi);
	}

	public static String toStringFormat(double thisObj, String format) {
		return NumberFormatter.formatDouble(format, thisObj, NumberFormatInfo2.getReadOnlyInvariant());
	}

	public static String toStringFormatWithProvider(double thisObj, String format, Converter2 provider) {
		return NumberFormatter.formatDouble(format, thisObj, NumberFormatInfo2.getInstance(provider));
	}
}
