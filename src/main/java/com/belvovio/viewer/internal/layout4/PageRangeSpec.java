/*
 * PageRange that can also be built from a SaveOptions' page index and count; start defaults to 0
 * and count to Integer.MAX_VALUE.
 */
package com.belvovio.viewer.internal.layout4;

class PageRangeSpec extends PageRange
{
	public static PageRangeSpec fromOptions(SaveOptions options)
	{
		return new PageRangeSpec(options.getPageIndex(), options.getPageCount());
	}

	public PageRangeSpec(int start, int count)
	{
		super(start, count);
	}

	public PageRangeSpec(int start)
	{
		this(start, Integer.MAX_VALUE);
	}

	public PageRangeSpec()
	{
		this(0);
	}
}
