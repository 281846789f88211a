/*
 * Supplies the linear forms of the four AlignStrategy operations.
 */
package com.belvovio.viewer.internal.layout7;

final class LinearBlendOps extends AlignStrategy
{
	public LinearBlendOps(boolean op)
	{
		super(op);
	}

	@Override
	protected final float keepFirst(float left, float right)
	{
		return left;
	}

	@Override
	protected final float keepSecond(float left, float right)
	{
		return right;
	}

	@Override
	protected final float reflectSecond(float left, float right)
	{
		// Equals 2 × right − left, so left 3 and right 5 give 7.
		return left + (right - left) * 2.0F;
	}

	@Override
	protected final float doubleDelta(float left, float right)
	{
		// Left 3 and right 5 give 4.
		return (right - left) * 2.0F;
	}
}
