/*
 * Validates requested page indexes once, at construction, and then steps through them, with
 * Integer.MAX_VALUE meaning the last page.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

final class PageIndexIterator extends PageIndexBase implements Iterator 
{
	private int[] pageIndexes;
	private int position = -1;
	
	/**
	 * With pageCount 5, Integer.MAX_VALUE becomes 4, 3 stays 3 and 7 throws
	 * IllegalArgumentException.
	 */
	PageIndexIterator(int[] indexes, int pageCount)
	{
		int lastIndex = pageCount - 1;
		pageIndexes = new int[indexes.length];
		for (int i = 0; i < indexes.length; i++)
		{
			int index;
			if ((index = indexes[i]) == Integer.MAX_VALUE) {
				index = lastIndex;
			} else if (index >= pageCount) {
				throw new IllegalArgumentException("Page index exceeds the index of the last page in the document.\r\nParameter name: pageIndex");
			}
			pageIndexes[i] = index;
		}
	}
	
	@Override
	public final boolean hasNext()
	{
		// Advances the cursor from its start at -1, so next only reads; call hasNext exactly once
		// before each next.
		position++;
		if (position < pageIndexes.length)
			return true;
		return false;
	}
	
	@Override
	public final Integer current()
	{
		return pageIndexes[position];
	}
	
	@Override
	public final void remove()
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final Object next()
	{
		return current();
	}
}
