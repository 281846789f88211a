package com.belvovio.viewer.internal.c.a.ps.internal.segments;

/**
 * A pair of source and destination segments of equal length over two arrays.
 */
public final class SegmentPair
{
	/** The source segment. */
	public final Segment first;
	/** The destination segment. */
	public final Segment second;
	/** The number of item pairs. */
	public final long count;

	/** Initializes a new pair of source and destination segments.
	  * 
	  * @param first The source segment.
	  * @param second The destination segment.
	  * @param count The number of item pairs. */
	public SegmentPair(Segment first, Segment second, long count)
	{
		this.first = first;
		this.second = second;
		// The pair iterator trims both segments to count items, so a copy may use count for either
		// side.
		this.count = count;
	}
}
