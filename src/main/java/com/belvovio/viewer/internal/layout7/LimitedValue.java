/*
 * Pairs a Bound with a tolerance; isWithinTolerance compares magnitudes, so a bound value of -3
 * with tolerance 5 passes, and an infinite tolerance always passes.
 */
package com.belvovio.viewer.internal.layout7;

final class LimitedValue
{
	private Bound bound;
	private float tolerance;

	public LimitedValue(Bound value, float tolerance)
	{
		this.bound = value;
		this.tolerance = tolerance;
	}

	public final Bound getBound()
	{
		return bound;
	}

	public final float getTolerance()
	{
		return tolerance;
	}

	public final boolean isWithinTolerance()
	{
		if (Float.isInfinite(tolerance))
		{
			return true;
		}

		return Math.abs(bound.getValue()) <= Math.abs(tolerance);
	}
}
