/*
 * A list that carries a Class token for its element type, which erasure would otherwise lose. Each
 * constructor passes its list argument to the matching EntryIterable constructor and then stores
 * the token.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericArray;

import java.util.Collection;

public class TypedList<T> extends EntryIterable<T>
{
	private Class<T> type;

	public Class<T> getType()
	{
		return this.type;
	}

	/**
	 * Changing the token does not check or convert elements already in the list.
	 */
	public void setType(Class<T> value)
	{
		this.type = value;
	}

	public TypedList(Class<T> type)
	{
		super();
		this.type = type;
	}

	public TypedList(Class<T> type, IGenericArray<T> array)
	{
		super(array);
		this.type = type;
	}

	public TypedList(Class<T> type, Collection<T> values)
	{
		super(values);
		this.type = type;
	}

	public TypedList(Class<T> type, int capacity)
	{
		super(capacity);
		this.type = type;
	}

	public TypedList(Class<T> type, T[] values)
	{
		super(values);
		this.type = type;
	}
}
