/*
 * Holds an ObjectId key and three 64-bit values. Equality requires the same runtime type and then
 * compares all four fields.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;

public class OffsetRecord extends BaseRecord
{
	private final ObjectId key;

	private final long first;

	private final long second;

	private final long third;

	public OffsetRecord(ObjectId key, long first, long second, long third)
	{
		this.key = key;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public final ObjectId getKey()
	{
		return key;
	}

	public final long getFirst()
	{
		return first;
	}

	public final long getSecond()
	{
		return second;
	}

	public final long getThird()
	{
		return third;
	}

	/**
	 * The longs are compared with ==, which for equality gives the same answer whether they are
	 * read as signed or unsigned. other must be non-null.
	 */
	protected final boolean contentEquals(OffsetRecord other)
	{
		return ObjectUtils.equals(getKey(), other.getKey()) && getFirst() == other.getFirst() && getSecond() == other.getSecond() && getThird() == other.getThird();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		// An identical reference returns true without comparing any fields.
		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}
		// An exact runtime-type match keeps a base record from equaling a subclass that has the
		// same four values.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return contentEquals((OffsetRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Starts from the key hash, with 0 for null, then folds in first, second and third in
		// order: multiply by 397, then XOR.
		int hashCode = (getKey() != null) ? getKey().hashCode() : 0;
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getFirst());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getSecond());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getThird());
		return hashCode;
	}
}
