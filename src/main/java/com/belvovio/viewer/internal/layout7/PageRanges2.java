/*
 * Wraps either an IndexedPages for page indices or a RangePages for ranges in rangeImpl; allPages
 * uses one range from 0 to Integer.MAX_VALUE.
 */
package com.belvovio.viewer.internal.layout7;

public final class PageRanges2
{
	private IntCounter rangeImpl;

	public static PageRanges2 allPages()
	{
		return new PageRanges2(0, new PageRange2(0, Integer.MAX_VALUE));
	}

	public PageRanges2(int singlePage)
	{
		rangeImpl = new IndexedPages(singlePage);
	}

	public PageRanges2(int... pageIndices)
	{
		rangeImpl = new IndexedPages(pageIndices);
	}

	public PageRanges2(PageRange2... pageRanges)
	{
		this(0, pageRanges);
	}

	/**
	 * The leading int gives this constructor a signature distinct from the public varargs ones and
	 * is passed on to RangePages.
	 */
	private PageRanges2(int junk, PageRange2... pageRanges)
	{
		rangeImpl = new RangePages(junk, pageRanges);
	}

	final IntCounter getRangeImpl()
	{
		return rangeImpl;
	}
}
