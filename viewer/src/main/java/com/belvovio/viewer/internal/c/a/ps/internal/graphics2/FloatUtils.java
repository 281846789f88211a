/*
 * Compares floats within an absolute tolerance, treating two NaNs as equal, and exposes a float's
 * raw bit pattern.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

public final class FloatUtils
{
	public static final float EPSILON = 0.000001f;

	private FloatUtils()
	{
	}

	/**
	 * The tolerance is absolute, so near 1e7f, where adjacent floats differ by 1, only identical
	 * values match.
	 */
	public static boolean nearlyEqual(final float a, final float b)
	{
		return (Float.isNaN(a) && Float.isNaN(b)) || Math.abs(a - b) < EPSILON;
	}

	public static boolean nearlyEqualWithin(final float a, final float b, final float tolerance)
	{
		return (Float.isNaN(a) && Float.isNaN(b)) || Math.abs(a - b) < tolerance;
	}

	public static int toIntBits(final float value)
	{
		return Float.floatToIntBits(value);
	}
}
