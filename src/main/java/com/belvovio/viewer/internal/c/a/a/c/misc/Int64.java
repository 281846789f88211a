/*
 * Static helpers for 64-bit values: comparison, parsing through Int64Parser, formatting through
 * NumberFormatting, and conversion to BigInteger. compare converts both operands with
 * toBigInteger, which reads negative values as unsigned, so -1 orders above every non-negative
 * value.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.core.platform.runtime.system.numerics.Int64Parser;
import com.belvovio.viewer.internal.core.platform.runtime.system.numerics.NumberFormatting;

import java.math.BigInteger;

/**
 * Represents a 64-bit signed integer.
 */
public final class Int64
{

	public static int compare(long left, long right)
	{
		return toBigInteger(left).compareTo(toBigInteger(right));
	}

	public static int compareTo4(long x, Object obj)
	{
		// Null counts as smaller than any value; any object other than a boxed Long is rejected.
		if (obj == null)
		{
			return 1;
		}
		if (obj.getClass() != Long.class)
		{
			throw new ArgumentException2("Object must be of type Int64");
		}

		return compare(x, BitStrings.toInt64(obj));
	}

	/**
	 * Stores the parsed value in {@code result[0]}.
	 * 
	 * @return false if parsing failed
	 */
	public static boolean tryParse(String s, int style, FormatProvider provider, long[] result)
	{
		// On failure result[0] keeps its previous content.
		try
		{
			result[0] = parse(s, style, provider);
			return true;
		}
		catch (ExceptionBase e1)
		{
			return false;
		}
		catch (OverflowException2 e2)
		{
			return false;
		}
	}

	public static long parse(String s, int style, FormatProvider provider)
	{
		return Int64Parser.parse(s, style, provider);
	}

	public static String toString(long value, String format, FormatProvider provider)
	{
		return NumberFormatting.formatSigned(format, value, provider);
	}

	public static BigInteger toBigInteger(long value)
	{
		// Negative values map to value + 2^64: -1 becomes 2^64-1 and Long.MIN_VALUE becomes 2^63.
		if (value >= 0)
		{
			return BigInteger.valueOf(value);
		}
		else
		{
			// Long.MAX_VALUE + 1 + (Long.MIN_VALUE - value).abs
			return BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE)
					.add(BigInteger.valueOf(Long.MIN_VALUE - value).abs());
		}
	}

}
