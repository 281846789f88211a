/*
 * Saturating int counter: add sums in long and clamps to the int range, so MAX_VALUE plus 1 stays
 * MAX_VALUE.
 */
package com.belvovio.viewer.internal.core.render.layout;

final class ClampedInt
{
	private int value;

	ClampedInt(int initial)
	{
		value = initial;
	}

	final void add(int amount)
	{
		long result;
		if ((result = (long)value + amount) > Integer.MAX_VALUE)
		{
			result = Integer.MAX_VALUE;
		}
		if (result < Integer.MIN_VALUE)
		{
			result = Integer.MIN_VALUE;
		}
		value = (int)result;
	}

	final int getValue()
	{
		return value;
	}
}
