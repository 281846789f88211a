/*
 * Null-aware equality and hashing helpers for objects and doubles; the double versions both work
 * on the 64-bit pattern from BitConverter2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;

public class EqualityHelper
{

	// Constructor

	private EqualityHelper()
	{

	}

	/*
	 * Objects
	 */

	public static boolean objectEquals(Object obj1, Object obj2)
	{
		// Null equals only null, and the identity check skips equals for the same instance.
		return obj1 == null ? obj2 == null : obj1 == obj2 || obj1.equals(obj2);
	}

	public static int objectHash(Object obj)
	{
		return obj == null ? 0 : obj.hashCode();
	}

	/*
	 * Numbers
	 */

	public static boolean doubleEquals(double a, double b)
	{
		return BitConverter2.toInt64Bits(a) == BitConverter2
				.toInt64Bits(b);
	}

	public static int doubleHash(double x)
	{
		long v = BitConverter2.toInt64Bits(x);
		// The high 32 bits are folded into the low 32 by XOR before the value is cut to an int.
		return (int) (v ^ (v >> 32));
	}
}
