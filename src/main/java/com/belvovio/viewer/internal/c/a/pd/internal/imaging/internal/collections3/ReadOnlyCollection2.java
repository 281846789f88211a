/*
 * Presents an EffectCollection as read-only: reads go to the wrapped collection, while every
 * mutator and the untyped indexOf throw NotSupportedException. It keeps the reference instead of
 * copying, so changes made through the original collection show up here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class ReadOnlyCollection2<T> implements EffectCollection<T>
{

	/**
	 * Held by reference; subclasses read it through getInner.
	 */
	private EffectCollection<T> inner;

	public ReadOnlyCollection2(EffectCollection<T> list)
	{
		if (list == null) {
			throw new ArgumentNullException("list");
		}
		inner = list;
	}

	public void addItem(T item)
	{
		throw new NotSupportedException();
	}

	public void clear()
	{
		throw new NotSupportedException();
	}

	public boolean containsItem(T value)
	{
		return inner.containsItem(value);
	}

	public void copyToTArray(T[] array, int index)
	{
		inner.copyToTArray(array, index);
	}

	public Enumerator<T> iterator()
	{
		return inner.iterator();
	}

	protected EffectCollection<T> getInner()
	{
		return inner;
	}

	public int indexOfItem(T value)
	{
		return inner.indexOfItem(value);
	}

	public void insertItem(int index, T item)
	{
		throw new NotSupportedException();
	}

	public boolean removeItem(T item)
	{
		throw new NotSupportedException();
	}

	public void removeAt(int index)
	{
		throw new NotSupportedException();
	}

	public T get_Item(int index)
	{
		return inner.get_Item(index);
	}

	public int size()
	{
		return inner.size();
	}

	public void set_Item(int index, T value)
	{
		throw new NotSupportedException();
	}

	public boolean isReadOnly()
	{
		// Always true, whatever the wrapped collection's own isReadOnly reports.
		return true;
	}

	/**
	 * Unlike indexOfItem, this untyped lookup is not forwarded and always throws.
	 */
	public int indexOf(Object value)
	{
		throw new NotSupportedException();
	}

	public void insert(int index, Object value)
	{
		throw new NotSupportedException();
	}

	public void add(Object value)
	{
		throw new NotSupportedException();
	}

	public boolean isFixedSize()
	{
		// Reports false even though every size-changing call throws.
		return false;
	}

	public Object getSyncRoot()
	{
		// The view itself, not the wrapped collection, serves as the lock object.
		return this;
	}

	public boolean isSynchronized()
	{
		return true;
	}
}
