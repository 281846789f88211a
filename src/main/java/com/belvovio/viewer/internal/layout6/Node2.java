/*
 * Abstract tree node holding a name, parent and next links, an index, several integer fields and
 * an integer registry that copyInto merges into a caller's registry. compareByName orders nodes by
 * name length first and only then ordinally.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.IntegerRegistry3;
import com.belvovio.viewer.internal.layout6.base.arrays.TextUtils;

abstract class Node2
{

	private short _ys;
	private int _sc;
	private int _flags;
	private IntegerRegistry3 _tb = new IntegerRegistry3();
	private String _name = TextUtils.EMPTY;

	private Node2 _up;
	private Node2 _dn;
	private Node2 _prev;
	private int _ix;

	protected Node2()
	{
		// The constructor starts _sc at -1 rather than the default 0.
		setLevel(-1);
	}

	/**
	 * Shorter names always sort first regardless of content: "zz" precedes "aaa" because 2 < 3;
	 * equal lengths fall back to ordinal comparison.
	 */
	public final int compareByName(Node2 other)
	{
		if (_name.length() > other._name.length()) return 1;
		if (_name.length() < other._name.length()) return -1;

		return TextUtils.compareOrdinal(_name, other._name);
	}

	/**
	 * Returns the same _flags value that getDepth reads and setDepth writes.
	 */
	public final int getDepthCopy()
	{
		return getDepth();
	}

	public final void copyInto(IntegerRegistry3 target)
	{
		target.addAll(_tb);
	}

	public final void setLevel(int value)
	{
		_sc = value;
	}

	public final String getName()
	{
		return _name;
	}

	public final void setName(String value)
	{
		_name = value;
	}

	protected final void setFlags(short value)
	{
		_ys = value;
	}

	public final Node2 getParent()
	{
		return _up;
	}

	public final void setParent(Node2 value)
	{
		_up = value;
	}

	public final Node2 getNext()
	{
		return _dn;
	}

	public final void setNext(Node2 value)
	{
		_dn = value;
	}

	public final void setPrevious(Node2 value)
	{
		_prev = value;
	}

	public final int getIndex()
	{
		return _ix;
	}

	public final void setIndex(int value)
	{
		_ix = value;
	}

	protected final int getDepth()
	{
		return _flags;
	}

	public final void setDepth(int value)
	{
		setDepthRaw(value);
	}

	protected final void setDepthRaw(int value)
	{
		this._flags = value;
	}
}
