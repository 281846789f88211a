/*
 * Gradient direction whose long-encoded coordinates hold floats. X reinterprets the low 32 bits as
 * float bits, Y and long offsets are decoded through FloatBits, and encodePosition packs a start
 * and end float pair into one long.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

abstract class LayoutFloatConverter extends GradientDirection
{
	@Override
	public final float getXAt(long x)
	{
		return Float.intBitsToFloat((int) x);
	}

	@Override
	public final float getYAt(long y)
	{
		return FloatBits.longToFloat(y);
	}

	@Override
	public final void applyLongOffset(LayoutNode6 node, long offset, OperationList op)
	{
		op.addAltOffset(FloatBits.longToFloat(offset), node);
	}

	@Override
	public final void applyFloatOffset(LayoutNode6 node, float offset, OperationList op)
	{
		op.addFloatOffset(offset, node);
	}

	@Override
	public final long encodePosition(float start, float end)
	{
		return FloatBits.floatPairToLong(start, end);
	}

	@Override
	public final float sampleOffset(float start, long end, int offset, int align)
	{
		// Alignment 0 returns the whole gap, 1 half of it and 2 none; start 10 with end decoding
		// to 30 gives 20, 10 or 0, and any other value throws.
		switch (align)
		{
		case 0:
			return FloatBits.longToFloat(end) - start;
		case 1:
			return (FloatBits.longToFloat(end) - start) / 2.0F;
		case 2:
			return 0.0F;
		default:
			throw new IllegalStateException("Unexpected node alignment.");
		}
	}
}
