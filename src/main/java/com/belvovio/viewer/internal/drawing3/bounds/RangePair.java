package com.belvovio.viewer.internal.drawing3.bounds;

import com.belvovio.viewer.internal.drawing3.PointF2;

/**
 * Represents a segment given by start and end points and two control points.
 */
public final class RangePair extends PointPair
{
	private final PointF2 first = new PointF2();
	private final PointF2 second = new PointF2();

	/**
	 * Creates a new instance of the {@link RangePair} class
	 *
	 * @param start The start point of the range.
	 * @param first The first control point.
	 * @param second The second control point.
	 * @param end The end point of the range.
	 */
	public RangePair(PointF2 start, PointF2 first, PointF2 second, PointF2 end)
	{
		// Start and end are copied before the base constructor runs. The control points are
		// written into this instance's own final fields, so the getters return those fields and
		// never the arguments.
		super(start.copy(), end.copy());
		first.copyTo(this.first);
		second.copyTo(this.second);
	}

	/**
	 * Gets the first control point.
	 * @return The first control point.
	 */
	public PointF2 getFirst()
	{
		return first;
	}

	/**
	 * Gets the second control point.
	 * @return The second control point.
	 */
	public PointF2 getSecond()
	{
		return second;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!(o instanceof RangePair))
			return false;

		final RangePair other = (RangePair) o;
		// The control points need no null check because they are final and created where they are
		// declared.
		return super.equals(other) && first.equals(other.first) && second.equals(other.second);
	}

	@Override
	public int hashCode()
	{
		// Folds the control points in order after the base hash, so swapping first and second
		// generally changes the hash.
		return (super.hashCode() * 397 ^ first.hashCode()) * 397 ^ second.hashCode();
	}
}
