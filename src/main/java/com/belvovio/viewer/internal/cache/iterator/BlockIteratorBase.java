/*
 * Walks a paged array element by element in either direction, holding the data array of the page
 * that contains position. hasNext steps position and, on entering a new page, loadBlock fetches
 * that page through the array's swapper; subclasses read elements from the held block.
 */
package com.belvovio.viewer.internal.cache.iterator;

import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;

public abstract class BlockIteratorBase
{
	protected final PagedArray<?> cache;
	protected final boolean preload;
	private final boolean reverse;

	protected long position;
	private Object current;

	protected BlockIteratorBase( PagedArray<?> cache, boolean preload, boolean reverse )
	{
		this.cache = cache;
		this.preload = preload;
		this.reverse = reverse;

		reset();
	}

	protected final Object getCurrent()
	{
		return current;
	}

	public boolean hasNext()
	{
		boolean isEnd;
		if( reverse )
		{
			if( position <= 0 )
			{
				return false;
			}
			// Going backward, the first step lands on length - 1, which can share a page with
			// length (length 6, page size 4: 5/4 == 6/4), so that case forces the first load.
			isEnd = --position == 0 || position == cache.getLength() - 1
				|| position / cache.pageSize != ( position + 1 ) / cache.pageSize;
		}
		else
		{
			if( position >= ( cache.getLength() - 1 ) )
			{
				return false;
			}
			// Starting from -1, the first step reaches 0, and -1 / pageSize is also 0 in Java
			// integer division, so the == 0 test is what loads page 0.
			isEnd = ++position == 0 || position / cache.pageSize != ( position - 1 ) / cache.pageSize;
		}

		// A block is (re)loaded whenever the position enters a different page
		if( isEnd )
		{
			loadBlock();
		}

		return true;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	public final void reset()
	{
		position = reverse ? cache.getLength() : -1;
		current = null;
	}

	private void loadBlock()
	{
		if( position < 0 || position >= cache.getLength() )
		{
			current = null;
			return;
		}

		int bufferIndex = ( int )( position / cache.pageSize );
		Page2 buffer = cache.cache.getBuffer( bufferIndex );
		// With preload, a page that is neither dirty nor loaded keeps a null value, so current
		// stays null and next() yields the default value.
		if( preload )
		{
			cache.cache.loadBufferIfNeeded( buffer, bufferIndex );
		}
		else
		{
			cache.cache.loadBuffer( buffer, bufferIndex );
		}
		current = buffer.getValue();
	}
}
