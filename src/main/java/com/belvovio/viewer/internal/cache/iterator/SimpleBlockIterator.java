/*
 * Forward-only object block iterator over a generic paged array, with preload chosen by the
 * caller.
 */
package com.belvovio.viewer.internal.cache.iterator;

import com.belvovio.viewer.internal.c.a.cd.g.paged.GenericPagedArray;

final public class SimpleBlockIterator<T> extends ObjectBlockIterator<T>
{
	public SimpleBlockIterator( GenericPagedArray<T> cache, boolean preload )
	{
		super( cache, preload, false );
	}
}
