/*
 * Forms a base list whose storage is a TagList created on first use, wrapping each add, insert,
 * set and remove in overridable hooks that run before and after the inner list changes. Subclasses
 * override validate and the on-hooks to check or react to items; the default validate rejects
 * null. When the after-hook throws during add, insert or set, the inner change is undone before
 * the exception propagates; the remove paths have no such rollback.
 */
package com.belvovio.viewer.internal.collections.ps.internal.collections;

import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.system.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.shared.system.ps.runtime.PublicApi;

@PublicApi public abstract class CollectionBase implements IList2, IListBase, ICollectionBase
{
	@Override
	public int size()
	{
		return this.getInnerList().size();
	}

	@Override
	public IEnumerator2 iterator()
	{
		return this.getInnerList().iterator();
	}

	/**
	 * Null until first needed, unless the capacity constructor built it; read it only through
	 * getInnerList or the methods that create it on demand.
	 */
	private TagList list;

	@Override
	public void clear()
	{
		// Hooks bracket the clear, so a throwing onClear leaves the items untouched.
		this.onClear();
		this.getInnerList().clear();
		this.onClearComplete();
	}

	@Override
	public void removeAt(int index)
	{
		// The stored item is fetched and validated before onRemove, so a stored null makes removal
		// throw with the list unchanged.
		Object value = this.getInnerList().getItem(index);

		this.validate(value);
		this.onRemove(index, value);
		this.getInnerList().removeAt(index);

		this.onRemoveComplete(index, value);
	}

	protected CollectionBase()
	{
	}

	protected CollectionBase(int capacity)
	{
		this.list = new TagList(capacity);
	}

	/**
	 * Creates the inner list on demand as getInnerList does, then reports its getCapacity value.
	 */
	public int getCount()
	{
		if (this.list == null)
		{
			this.list = new TagList();
		}

		return this.list.getCapacity();
	}

	public void setCapacity(int capacity)
	{
		if (this.list == null)
		{
			this.list = new TagList();
		}
		list.setCapacity(capacity);
	}

	protected TagList getInnerList()
	{
		if (this.list == null)
		{
			this.list = new TagList();
		}

		return this.list;
	}

	protected ICollectionBase asInterface()
	{
		return this;
	}

	protected void onClear()
	{
	}

	protected void onClearComplete()
	{
	}

	@SuppressWarnings("unused")
	protected void onInsert(int index, Object value)
	{
	}

	@SuppressWarnings("unused")
	protected void onInsertComplete(int index, Object value)
	{
	}

	@SuppressWarnings("unused")
	protected void onRemove(int index, Object value)
	{
	}

	@SuppressWarnings("unused")
	protected void onRemoveComplete(int index, Object value)
	{
	}

	@SuppressWarnings("unused")
	protected void onSet(int index, Object oldValue, Object newValue)
	{
	}

	@SuppressWarnings("unused")
	protected void onSetComplete(int index, Object oldValue, Object newValue)
	{
	}

	@SuppressWarnings("unused")
	protected void validate(Object value)
	{
		if (null == value)
			throw new ArgumentNullException("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
	}

	@Override
	public void copyTo(Array2 array, int index)
	{
		this.getInnerList().copyTo(array, index);
	}

	@Override
	public Object getSyncRoot()
	{
		return this.getInnerList().getSyncRoot();
	}

	@Override
	public boolean isSynchronized()
	{
		return this.getInnerList().isSynchronized();
	}

	@Override
	public int addItem(Object value)
	{
		this.validate(value);
		// The new item's index is the size before adding, which is what the hooks see and the
		// method returns.
		int index = this.getInnerList().size();

		this.onInsert(index, value);
		this.getInnerList().addItem(value);

		try
		{
			this.onInsertComplete(index, value);
			return index;
		}
		catch(RuntimeException ex)
		{
			// Undoes the append so a rejected item does not remain in the list.
			this.getInnerList().removeAt(index);
			throw ex;
		}
	}

	@Override
	public boolean contains(Object value)
	{
		return this.getInnerList().contains(value);
	}

	@Override
	public int indexOf(Object value)
	{
		return this.getInnerList().indexOf(value);
	}

	@Override
	public void insertItem(int index, Object value)
	{
		this.validate(value);
		this.onInsert(index, value);
		this.getInnerList().insertItem(index, value);

		try
		{
			this.onInsertComplete(index, value);
		}
		catch(RuntimeException ex)
		{
			this.getInnerList().removeAt(index);
			throw ex;
		}
	}

	@Override
	public void removeItem(Object value)
	{
		this.validate(value);
		// The position is found before onRemove so the hooks receive the index being removed; an
		// absent value throws and runs no hooks.
		int index = this.getInnerList().indexOf(value);

		if (index == -1)
		{
			throw new ArgumentException("The element cannot be found.", "value");
		}

		this.onRemove(index, value);
		this.getInnerList().removeItem(value);
		this.onRemoveComplete(index, value);
	}

	@Override
	public boolean isFixedSize()
	{
		return this.getInnerList().isFixedSize();
	}

	@Override
	public boolean isReadOnly()
	{
		return this.getInnerList().isReadOnly();
	}

	@Override
	public Object getItem(int index)
	{
		return this.getInnerList().getItem(index);
	}

	@Override
	public void setItem(int index, Object value)
	{
		// The range is checked against the current size before validation, so a bad index always
		// raises ArgumentOutOfRangeException.
		if (index >= 0 && index < this.getInnerList().size())
		{
			this.validate(value);
			Object oldValue = this.getInnerList().getItem(index);

			this.onSet(index, oldValue, value);
			this.getInnerList().setItem(index, value);

			try
			{
				this.onSetComplete(index, oldValue, value);
			}
			catch(RuntimeException ex)
			{
				// Restores the previous item when onSetComplete rejects the change.
				this.getInnerList().setItem(index, oldValue);
				throw ex;
			}
		}
		else
		{
			throw new ArgumentOutOfRangeException("index");
		}
	}
}
