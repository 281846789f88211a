/*
 * Returns elements of an Object[]-backed paged array; next() reads the slot at position within the
 * held block without advancing, so each call must follow a true hasNext().
 */
package com.belvovio.viewer.internal.cache.iterator;

import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public abstract class ObjectBlockIterator<T> extends BlockIteratorBase implements ChunkIterator<T>
{
	protected ObjectBlockIterator( PagedArray<T> cache, boolean preload, boolean reverse )
	{
		super( cache, preload, reverse );
	}

	@Override
	public final T next()
	{
		Object[] data = ( Object[] )getCurrent();
		// When no block is held, the array's default value is returned.
		if( data == null )
		{
			return ( T )cache.getDefaultValue();
		}

		return ( T )data[ ( int )( position % cache.pageSize ) ];
	}

	/**
	 * Disposing is not required in managed environment.
	 */
	@Override
	public void dispose()
	{
	}
}
