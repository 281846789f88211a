/*
 * Iterates over a snapshot of a collection: the constructor copies every element into a private
 * list, so later changes to the source do not affect iteration. An index starting at -1 marks the
 * last returned element. Calling next past the end throws InvalidOperationException2, and remove
 * is not supported.
 */
package com.belvovio.viewer.internal.iteration;

import com.belvovio.viewer.internal.core.runtime.platform.system.InvalidOperationException2;
import com.belvovio.viewer.internal.core.runtime.platform.system.NotImplementedException2;

import java.util.Collection;

/**
 * Collection iterator wrapper
 */
public class CollectionIterator<TValue> implements java.util.Iterator<TValue>
{
	private java.util.List<TValue> items = new java.util.LinkedList<TValue>();
	private int index = -1;

	@SuppressWarnings("unchecked")
	public CollectionIterator(Collection<TValue> collection)
	{
		for (Object item : collection)
		{
			this.items.add((TValue) item);
		}
	}

	@Override
	public boolean hasNext()
	{
		if (this.items.size() == 0)
		{
			return false;
		}

		return this.index + 1 < this.items.size();
	}

	@Override
	public TValue next()
	{
		if (this.hasNext())
		{
			return this.items.get(++this.index);
		}

		throw new InvalidOperationException2();
	}

	@Override
	public void remove()
	{
		throw new NotImplementedException2();
	}
}
