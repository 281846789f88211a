/*
 * Static helpers that treat a long as an unsigned 32-bit integer: ordering against a boxed Integer
 * or Long, parsing through UInt32Parser, and formatting through NumberFormatting. Both tryParse
 * overloads turn parser exceptions into a false return; the short overload supplies style 7 and
 * the current culture's NumberFormatInfo.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.core.platform.runtime.system.globalization.NumberFormatInfo;
import com.belvovio.viewer.internal.core.platform.runtime.system.numerics.NumberFormatting;
import com.belvovio.viewer.internal.core.platform.runtime.system.numerics.UInt32Parser;

public final class UInt32
{
	public static int compareTo(long value, Object obj)
	{
		// Only the receiver's value is range-checked; a value outside 0 to 4294967295 throws
		// before obj is examined.
		checkRange(value);
		if (obj == null)
		{
			// Null sorts below every value.
			return 1;
		}
		if (obj.getClass() != Long.class && obj.getClass() != Integer.class)
		{
			throw new ArgumentException2("Object must be of type UInt32");
		}

		long other = BitStrings.toUInt32(obj);
		if (value < other)
		{
			return -1;
		}
		else if (value > other)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public static boolean tryParse(String s, int numStyle, FormatProvider provider, long[] result)
	{
		try
		{
			// On failure result[0] keeps its previous content.
			result[0] = parse(s, numStyle, provider);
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

	public static boolean tryParse(String s, long[] result)
	{
		return tryParse(s, 7, NumberFormatInfo.getCurrentInfo(), result);
	}

	public static long parse(String s)
	{
		return UInt32Parser.parse(s);
	}

	public static long parse(String s, int numStyle, FormatProvider provider)
	{
		return UInt32Parser.parse(s, numStyle, provider);
	}

	public static String toString(long value)
	{
		return NumberFormatting.formatUnsigned(null, value, NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(long value, String format, FormatProvider provider)
	{
		return NumberFormatting.formatUnsigned(format, value, provider);
	}

	// Throws unless the value lies in the unsigned 32-bit range.
	private static void checkRange(long value)
	{
		// Accepts exactly 0 to 2^32-1; e.g. -1 or 4294967296 throws OverflowException2.
		if (value <= 4294967295L && value >= 0)
		{
			return;
		}
		throw new OverflowException2();
	}
}
