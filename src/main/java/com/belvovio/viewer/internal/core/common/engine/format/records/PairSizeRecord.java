/*
 * Stores an index, a count and two rectangles, with hasPair reporting hasFlag(14). Both rectangles
 * are created with the record and never replaced, so the getters return the live instances and the
 * copy methods overwrite their contents in place.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

public class PairSizeRecord extends BaseRecord
{
	public PairSizeRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private int index;
	private RectangleF2 firstSize = new RectangleF2();
	private RectangleF2 secondSize = new RectangleF2();
	private int count;

	public final boolean hasPair()
	{
		return hasFlag(14);
	}

	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int value)
	{
		index = value;
	}

	public final RectangleF2 getFirstSize()
	{
		return firstSize;
	}
	public final void copyFirstSizeTo(RectangleF2 target) 
	{
		target.copyTo(firstSize);
	}

	public final RectangleF2 getSecondSize()
	{
		return secondSize;
	}
	public final void copySecondSizeTo(RectangleF2 target)
	{
		target.copyTo(secondSize);
	}

	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		count = value;
	}
}
