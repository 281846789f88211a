/*
 * Holds an integer kind and a center point whose coordinates are clamped into 0 to 1, with a test
 * for the default of kind 0 at the center.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

public class SamplePosition
{
	private final int kind;
	private final float centerX;
	private final float centerY;

	public SamplePosition()
	{
		this(0, 0.5f, 0.5f);
	}

	public SamplePosition(int kind, float x, float y)
	{
		this.kind = kind;
		// Out-of-range input is clamped, so (1.7, -2) becomes (1, 0).
		this.centerX = (x > 1.0f) ? 1.0f : (x < 0.0f) ? 0.0f : x;
		this.centerY = (y > 1.0f) ? 1.0f : (y < 0.0f) ? 0.0f : y;
	}

	public static boolean isZeroKind(int kind)
	{
		return (kind == 0);
	}

	public static boolean isHalf(float value)
	{
		float epsilon = 0.01f;
		// True only strictly within 0.01 of 0.5, for example 0.495; isCentered applies the same
		// test.
		return ((value > 0.5f - epsilon) && (value < 0.5f + epsilon));
	}

	public static boolean isCentered(float value)
	{
		float epsilon = 0.01f;
		return ((value > 0.5f - epsilon) && (value < 0.5f + epsilon));
	}

	public int getKind()
	{
		return this.kind;
	}

	public float getCenterX()
	{
		return this.centerX;
	}

	public float getCenterY()
	{
		return this.centerY;
	}

	public boolean isDefault()
	{
		return isZeroKind(getKind()) && isCentered(getCenterX()) && isHalf(getCenterY());
	}
}
