/*
 * Holds one point taken from a packed 64-bit value and a style, and exposes its sizes and position
 * multiplied by a scale that is set later. The constructor reads the low 32 bits as a float for x
 * and width, and reads FloatBits.fromBits of the whole value for height. Negative width or height
 * is clamped to zero, but the negative flag records it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class PathPoint
{
	private long time;
	private float x;
	private float height;
	private float width;
	private boolean negative;
	private boolean fixed;
	private LayoutNode6 style;
	/**
	 * Defaults to 0, so every scaled getter returns 0 until setScale is called.
	 */
	private float scale;

	public PathPoint(LayoutNode6 style, long value)
	{
		this.style = style;
		this.time = 0;
		this.x = Float.intBitsToFloat((int) value);
		this.height = FloatBits.fromBits(value) >= 0 ? FloatBits.fromBits(value) : 0;
		this.width = Float.intBitsToFloat((int) value) >= 0 ? Float.intBitsToFloat((int) value) : 0;
		this.negative = Float.intBitsToFloat((int) value) < 0 || FloatBits.fromBits(value) < 0;
		// A point is fixed when the style's primary border kind is 5, and fixed points are never
		// visible.
		this.fixed = style.getPrimaryBorder().getKind() == 5;
	}

	public final void setScale(float value)
	{
		this.scale = value;
	}

	public final LayoutNode6 getStyle()
	{
		return style;
	}

	public final long getTime()
	{
		return time;
	}

	public final void setTime(long value)
	{
		time = value;
	}

	public final float getWidth()
	{
		return width * scale;
	}

	public final float getHeight()
	{
		return height * scale;
	}

	public final long getColor()
	{
		// Packs the scaled width and height back into one long.
		return FloatBits.packFloats(getWidth(), getHeight());
	}

	public final float getX()
	{
		return x * scale;
	}

	public final boolean isNegative()
	{
		return negative;
	}

	public final boolean isFixed()
	{
		return fixed;
	}

	public final boolean isVisible()
	{
		return !fixed && x >= 0;
	}
}
