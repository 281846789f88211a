package com.belvovio.viewer.internal.c.a.ps.internal.segments;

import java.lang.reflect.Array;

/** Base class for a contiguous range within a page or an in-memory array. */
public abstract class Segment
{
	/** The segment offset within its array. */
	public final long offset;
	/** The segment length. */
	public final long length;

	/** Initializes a new segment.
	  * 
	  * @param offset The offset.
	  * @param length The length. */
	protected Segment(long offset, long length)
	{
		// Offset and length count items, not bytes.
		this.offset = offset;
		this.length = length;
	}

	/** Gets the segment items as the array type it covers.
	  * 
	  * @return The typed items. */
	public abstract <T> T getItems();

	/** Gets the object guarding the segment's data.
	  * 
	  * @return The array or the page holding it. */
	public abstract Object getArray();

	/** Returns whether the segment covers the whole underlying array.
	  * 
	  * @return Whether the segment covers the whole array.
	  */
	public final boolean coversWholeArray()
	{
		// This compares against whatever getItems returns, which for a read range over a page with
		// no data is the holder's scratch buffer.
		return this.offset == 0 && this.length == Array.getLength(this.getItems());
	}

	/** Returns a segment skipping the first items.
	  * 
	  * @param value The number of items to skip.
	  * @return A new segment. */
	public abstract Segment skip(long value);

	/** Returns a segment taking only the first items.
	  * 
	  * @param value The number of items to take.
	  * @return A new segment. */
	public abstract Segment take(long value);
}
