package com.belvovio.viewer.internal.layout7;

public final class PageRange2
{
	private int fromPage;
	private int toPage;

	/**
	 Initializes a new instance of the {@link PageRange2} class, specifying the zero-based indices of the first and the last pages in the range.
	 <p>
	 To specify all pages (that is the entire single page document or the entire multiple page document) use:
	 <code>from: 0, to: Integer.MAX_VALUE</code></p>

	 @param from Zero-based index of the first page in the range. Must not be negative.
	 @param to   Zero-based index of the last page in the range. Must not be less than the index of the first page.

	 @exception IllegalArgumentException Page index must be positive.
	 @exception IllegalArgumentException Index of the last page in range must not be less than the index of the first page.
	 */
	public PageRange2(int from, int to)
	{
		if (from < 0)
			throw new IllegalArgumentException("Page index must be positive.\r\nParameter name: from");
		if (to < from)
			throw new IllegalArgumentException("Index of the last page in range must not be less than the index of the first page.\r\nParameter name: to");

		fromPage = from;
		toPage = to;
	}

	/**
	 * pageCount must be 1 to Integer.MAX_VALUE - 1. Returns a new range and leaves this one
	 * unchanged. With 5 pages, (0, MAX) becomes (0, 4) and (MAX, MAX) becomes (4, 4), while (7, 9)
	 * throws because its start is past page 4.
	 */
	final PageRange2 clampToDocument(int pageCount)
	{
		if (pageCount <= 0 || pageCount == Integer.MAX_VALUE)
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: documentPageCount");

		final int lastPage = pageCount - 1;
		int from = fromPage;
		int to = toPage;

		// Only a start of exactly Integer.MAX_VALUE moves to the last page; any other start past
		// the last page is an error.
		if (from == Integer.MAX_VALUE)
			from = lastPage;
		if (to > lastPage)
			to = lastPage;

		if (from > lastPage)
			throw new IllegalStateException("Index of the first page in range must be less than document page count.");
		if (to < from)
			throw new IllegalStateException("Index of the last page in range must not be less than the index of the first page.");

		return new PageRange2(from, to);
	}

	final int getFromPage()
	{
		return fromPage;
	}

	final int getToPage()
	{
		return toPage;
	}
}
