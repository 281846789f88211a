package com.belvovio.viewer.internal.layout7;

/**
 * Holds a start and end ChartLayoutInfo, a ratio and an inclusive flag. The object is immutable:
 * every field is set only in the constructor and exposed only through getters.
 */
final class RangeSpec
{
	private ChartLayoutInfo end;
	private ChartLayoutInfo start;
	private double ratio;
	private boolean inclusive;

	/// <summary>
	/// Create an instance of RangeSpec.
	/// </summary>
	RangeSpec(ChartLayoutInfo start, ChartLayoutInfo end, double ratio, boolean inclusive)
	{
		this.start = start;
		this.end = end;
		this.ratio = ratio;
		this.inclusive = inclusive;
	}

	final ChartLayoutInfo getEnd()
	{
		return this.end;
	}

	final ChartLayoutInfo getStart()
	{
		return this.start;
	}

	final double getRatio()
	{
		return this.ratio;
	}

	final boolean isInclusive()
	{
		return this.inclusive;
	}
}
