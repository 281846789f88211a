/*
 * Mutable pair of a start index and a page count. The shorter constructors default count to
 * Integer.MAX_VALUE and start to 0, so the range covers every page from start.
 */
package com.belvovio.viewer.internal.layout4;

class PageRange
{
	public PageRange(int start, int count)
	{
		this.setStart(start);
		this.setCount(count);
	}

	public PageRange(int start)
	{
		this(start, Integer.MAX_VALUE);
	}

	public PageRange()
	{
		this(0);
	}

	public final int getStart()
	{
		return start;
	}

	public final void setStart(int start)
	{
		this.start = start;
	}

	private int start;

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int count)
	{
		this.count = count;
	}

	private int count;
}
