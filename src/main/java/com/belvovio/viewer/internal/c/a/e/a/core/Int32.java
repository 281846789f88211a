package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.IntParser;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.numbers.NumberFormatter;

public final class Int32 {

	/**
	 * Returns only -1, 0 or 1, never a - b, since subtraction overflows for inputs such as
	 * MIN_VALUE and 1 and gives the wrong sign.
	 */
	public static int compare(int a, int b) {
		if (a < b)
			return -1;
		else if (a > b)
			return 1;
		else
			return 0;
	}

	/**
	 * Identity conversion. The value passes through unchanged.
	 */
	public static int toInt32(int value) {
		return value;
	}

	/**
	 * Returns int, with decimal notation assumed.
	 */
	public static int parse(String s) {
		return IntParser.parse(s);
	}

	/**
	 * Returns int, with specified radix.
	 */
	public static int parseWithRadix(String s, int radix) {
		return IntParser.parseWithRadix(s, radix);
	}

	/**
	 * Returns int, with decimal notation assumed.
	 */
	public static int parseWithProvider(String s, IFormatProvider2 provider) {
		return IntParser.parseWithProvider(s, provider);
	}

	/**
	 * Returns int, with specified radix.
	 */
	public static int parseWithRadixAndProvider(String s, int radix, IFormatProvider2 provider) {
		return IntParser.parseWithRadixAndProvider(s, radix, provider);

	}

	/**
	 * Returns true iff the String could be parsed as an int with the given
	 * radix and provider. If the function returns false, value will be set to 0,
	 * otherwise it will contain the int value parsed.
	 */
	public static boolean tryParseWithProvider(String s, int radix, IFormatProvider2 provider, int[] value) {
		// value must have at least one element. Any exception from parsing counts as failure, not
		// only format errors.
		try {
			value[0] = parseWithRadixAndProvider(s, radix, provider);
			return true;
		} catch (Exception e) {
			// Failure always leaves 0 in value[0], so callers never see a stale result.
			value[0] = 0;
			return false;
		}
	}

	/**
	 * Returns true iff the String could be parsed as an int with the current
	 * NumberFormatInfo. If the function returns false, value will be set to 0,
	 * otherwise it will contain the int value parsed.
	 * 
	 * @param s
	 *            the String to parse
	 * @param value
	 *            The result of parsing or 0 if it failed
	 * @return true iff the String could be parsed as an int
	 */
	public static boolean tryParse(String s, int[] value) {
		// Uses the current culture's number format with the fixed style 7.
		return tryParseWithProvider(s, 7, NumberFormatInfo2.getCurrent(), value);
	}

	/**
	 * Renders the value as string
	 */
	public static String toStringDefault(int value) {
		// A null format asks the formatter for its default rendering under the current culture.
		return NumberFormatter.formatInt32(null, value, NumberFormatInfo2.getCurrent());
	}

	/**
	 * Renders the value as string using a NumberFormatInfo2 provider
	 */
	public static String toStringWithProvider(int value, IFormatProvider2 provider) {
		return NumberFormatter.formatInt32(null, value, provider);
	}

	/**
	 * Renders the value as string using a format specifier
	 */
	public static String toStringWithFormat(int value, String format) {
		return NumberFormatter.formatInt32(format, value, NumberFormatInfo2.getCurrent());
	}

	/**
	 * Renders the value as string using a format specifier and a
	 * NumberFormatInfo2 provider
	 */
	public static String toStringWithFormatAndProvider(int value, String format, IFormatProvider2 provider) {
		return NumberFormatter.formatInt32(format, value, provider);
	}
}
