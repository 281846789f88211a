/*
 * Holds four Guids, each deep-copied at construction and defaulting to copies of Guid.EMPTY, and
 * routes copying through copyTo and equality through isEqualTo.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class RecordBase extends CloneBase
{
	private Guid _first;
	private Guid _second;
	private Guid _third;
	private Guid _fourth;

	public RecordBase()
	{
		_first = Guid.EMPTY.deepClone();
		_second = Guid.EMPTY.deepClone();
		_third = Guid.EMPTY.deepClone();
		_fourth = Guid.EMPTY.deepClone();
	}

	public RecordBase(Guid first, Guid second, Guid third, Guid fourth)
	{
		_first = first.deepClone();
		_second = second.deepClone();
		_third = third.deepClone();
		_fourth = fourth.deepClone();
	}

	/**
	 * Returns the stored instance itself, unlike the copying constructors, so callers share it
	 * with the record.
	 */
	public final Guid getFirst()
	{
		return _first;
	}

	public final Guid getSecond()
	{
		return _second;
	}

	public final Guid getThird()
	{
		return _third;
	}

	public final Guid getFourth()
	{
		return _fourth;
	}

	public void copyTo(RecordBase target)
	{

	}

	/**
	 * Builds a default instance and lets copyTo fill it; both clone and Clone return this result.
	 */
	public RecordBase copy()
	{
		RecordBase result = new RecordBase();

		copyTo(result);

		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean isEqualTo(RecordBase other)
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Null and non-RecordBase arguments give false and the same instance gives true;
		// everything else is decided by isEqualTo.
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof RecordBase))
		{
			return false;
		}
		return isEqualTo((RecordBase)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
