/*
 * Static helpers for doubles: a NaN-aware ordering and hash, infinity and NaN tests, and parsing
 * and formatting delegated to DoubleParser and NumberFormatter. The toString overloads without a
 * provider use the current NumberFormatInfo. The tryParse methods wrap the throwing parser so that
 * a failure becomes a false return.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ported.core.imaging.system.calendar.NumberFormatInfo;
import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.DoubleParser;
import com.belvovio.viewer.internal.ported.core.imaging.system.numbers.NumberFormatter;

public final class DoubleUtils
{

	/**
	 * Orders NaN below every other value, including negative infinity, and treats two NaNs as
	 * equal, so compareDoubles(NaN, Double.NEGATIVE_INFINITY) is -1 and compareDoubles(1.0, NaN)
	 * is 1; all other pairs fall through to plain > and <.
	 */
	public static int compareDoubles(double value1, double value2)
	{

		if (isPositiveInfinity(value1) && isPositiveInfinity(value2))
			return 0;

		if (isNegativeInfinity(value1) && isNegativeInfinity(value2))
			return 0;

		if (isNaN(value2))
		{
			if (isNaN(value1))
				return 0;
			else
				return 1;
		}

		if (isNaN(value1) && !isNaN(value2))
			return -1;

		if (value1 > value2)
			return 1;
		if (value1 < value2)
			return -1;
		return 0;
	}

	public static int hashDouble(double value)
	{
		// doubleToLongBits maps every NaN to one bit pattern, so all NaNs hash alike; XOR of the
		// high and low halves folds 64 bits into 32.
		long bits = Double.doubleToLongBits(value);
		return (int) (bits ^ (bits >>> 32));
	}

	public static boolean isInfinite(double d)
	{
		return Double.isInfinite(d);
	}

	public static boolean isNaN(double d)
	{
		return Double.isNaN(d);
	}

	public static boolean isNegativeInfinity(double value)
	{
		return value == Double.NEGATIVE_INFINITY;
	}

	public static boolean isPositiveInfinity(double value)
	{
		return value == Double.POSITIVE_INFINITY;
	}

	public static double parseDouble(String s, FormatProvider provider)
	{
		return DoubleParser.parse(s, provider);
	}

	public static double parseDouble(String s, int style, FormatProvider provider)
	{
		return DoubleParser.parse(s, style, provider);
	}

	public static String toString(double d)
	{
		// Without a format this requests the general "G" format, whereas the provider-only
		// overload passes null.
		NumberFormatInfo info = NumberFormatInfo.getCurrentInfo();
		return NumberFormatter.format("G", d, info);
	}

	public static String toString(double value, FormatProvider provider)
	{
		NumberFormatInfo info = NumberFormatInfo.getInstance(provider);
		return NumberFormatter.format(null, value, info);
	}

	public static String toString(double value, String format)
	{
		NumberFormatInfo info = NumberFormatInfo.getCurrentInfo();
		return NumberFormatter.format(format, value, info);
	}

	public static String toString(double value, String format, FormatProvider provider)
	{
		NumberFormatInfo info = NumberFormatInfo.getInstance(provider);
		return NumberFormatter.format(format, value, info);
	}

	/**
	 * result must hold at least one slot; it receives 0 when any exception escapes the parser.
	 */
	public static boolean tryParseDouble(String s, int style, FormatProvider provider, double[] result)
	{
		try
		{
			// Try paring
			result[0] = parseDouble(s, style, provider);

			// Parsing was successfully done
			return true;
		}
		catch (Exception e)
		{
			// Parsing was incorrect
			result[0] = 0;
			return false;
		}
	}

	public static boolean tryParseDouble(String s, double[] result)
	{
		return tryParseDouble(s, 231, NumberFormatInfo.getCurrentInfo(), result);
	}
}
