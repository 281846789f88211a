/*
 * Converts Color2 values to ArgbColor or packed ARGB ints, and packs or splits the four 8-bit
 * channels of an ARGB int.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

public final class ColorUtils
{
	private ColorUtils()
	{
	}

	/**
	 * Known-color and name checks come first, so only colors that are neither reach the empty
	 * check and then the raw ARGB fallback.
	 */
	public static ArgbColor toColor(final Color2 color)
	{
		if (color.isKnownColor())
		{
			return ArgbColor.fromKnownColor(color.toKnownColor());
		}
		if (color.isNamedColor())
		{
			return ArgbColor.fromName(color.getName());
		}
		if (color.isEmpty())
		{
			return ArgbColor.EMPTY;
		}
		return ArgbColor.fromArgb(color.toArgb());
	}

	/**
	 * A null array gives null, while a null element throws NullPointerException.
	 */
	public static int[] toArgbArray(final Color2[] colors)
	{
		if (colors == null)
		{
			return null;
		}
		final int[] result = new int[colors.length];
		for (int i = 0; i < result.length; ++i)
		{
			result[i] = colors[i].toArgb();
		}
		return result;
	}

	/**
	 * Each channel must be 0..255; argb(255, 255, 0, 0) gives 0xFFFF0000, which is negative
	 * because alpha fills the sign bit.
	 */
	public static int argb(final int alpha, final int red, final int green, final int blue)
	{
		checkByte(alpha, "alpha");
		checkByte(red, "red");
		checkByte(green, "green");
		checkByte(blue, "blue");
		return alpha << 24 | red << 16 | green << 8 | blue;
	}

	/**
	 * out must hold at least four slots: 0x11223344 gives {0x11, 0x22, 0x33, 0x44}.
	 */
	public static void writeBigEndian(final int parameter, final int[] out)
	{
		out[0] = (parameter >>> 24 & 0xFF);
		out[1] = (parameter >> 16 & 0xFF);
		out[2] = (parameter >> 8 & 0xFF);
		out[3] = (parameter & 0xFF);
	}

	private static void checkByte(final int value, final String name)
	{
		if (value < 0 || value > 255)
		{
			throw new ArgumentOutOfRangeException("name: " + name + ", value: " + value);
		}
	}
}
