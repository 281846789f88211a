package com.belvovio.viewer.internal.drawing3.bounds;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing3.ParseContext;
import com.belvovio.viewer.internal.drawing3.PointF2;

/**
 * Represents a pair of points.
 */
public class PointPair extends ParseContext
{
	/**
	 * These objects are created once and filled by copyTo. getStart and getEnd return the live
	 * fields, so changing a returned point changes this pair and its hash.
	 */
	private final PointF2 start = new PointF2();
	private final PointF2 end = new PointF2();

	/**
	 * Creates new instances of the {@link PointPair} class.
	 * @param start The start point.
	 * @param end The end point.
	 */
	public PointPair(PointF2 start, PointF2 end)
	{
		start.copyTo(this.start);
		end.copyTo(this.end);
	}

	@Override
	public PointF2 getStart()
	{
		return start;
	}

	@Override
	public PointF2 getEnd()
	{
		return end;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof PointPair))
			return false;

		final PointPair line = (PointPair) o;
		return TypeNames.areEqual(start, line.start) && TypeNames.areEqual(end, line.end);
	}

	@Override
	public int hashCode()
	{
		// Start is folded in before end, so a pair and its reverse generally hash differently.
		int result = super.hashCode();
		result = 397 * result ^ start.hashCode();
		result = 397 * result ^ end.hashCode();
		return result;
	}
}
