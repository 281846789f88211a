/*
 * Serves as a base for lists that keep their elements in a lazily created ArrayList and let
 * subclasses hook into changes. clear, removeAt and addItem call the matching onX hook before the
 * change and onXComplete after it. removeAt and addItem run onValidate first, and the reading
 * members delegate straight to the inner list.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public abstract class CollectionBase implements IList
{
	/**
	 * Created on first use by getInnerList, so it is always read through that method.
	 */
	private ArrayList innerList;

	public int size()
	{
		return getInnerList().size();
	}

	public IEnumerator iterator()
	{
		return getInnerList().iterator();
	}

	public void clear()
	{
		onClear();
		getInnerList().clear();
		onClearComplete();
	}

	public void removeAt(int index)
	{
		// The item is fetched first so the hooks can see what is being removed; a null element
		// makes onValidate throw before anything changes.
		Object item = getInnerList().get_Item(index);
		onValidate(item);
		onRemove(index, item);
		getInnerList().removeAt(index);
		onRemoveComplete(index, item);
	}

	protected CollectionBase()
	{}

	protected ArrayList getInnerList()
	{
		if (innerList == null) {
			innerList = new ArrayList();
		}
		return innerList;
	}

	protected IList getList()
	{
		return this;
	}

	protected void onClear() {}

	protected void onClearComplete() {}

	protected void onInsert(int index, Object value) {}

	protected void onInsertComplete(int index, Object value) {}

	protected void onRemove(int index, Object value) {}

	protected void onRemoveComplete(int index, Object value) {}

	/**
	 * By default this rejects only null.
	 */
	protected void onValidate(Object value)
	{
		if (null == value) {
			throw new ArgumentNullException("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
		}
	}

	public void copyTo(SystemArray array, int index)
	{
		getInnerList().copyTo(array, index);
	}

	public Object getSyncRoot()
	{
		return getInnerList().getSyncRoot();
	}

	public int addItem(Object value)
	{
		onValidate(value);
		// The current size is both the index the new value will take and the value returned.
		int size = getInnerList().size();
		onInsert(size, value);
		getInnerList().addItem(value);
		// If onInsertComplete throws, the element just added is removed again and the exception is
		// rethrown, leaving the list as it was.
		try {
			onInsertComplete(size, value);
		} catch (RuntimeException e) {
			getInnerList().removeAt(size);
			throw e;
		}
		return size;
	}

	public boolean contains(Object value)
	{
		return getInnerList().contains(value);
	}

	public Object get_Item(int index)
	{
		return getInnerList().get_Item(index);
	}
}
