/*
 * Extends OffsetRecord with an extra ObjectId. Equality runs the base field comparison, then
 * compares the extra id. The hash folds in all five values.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;

public class IndexedOffsetRecord extends OffsetRecord
{
	private final ObjectId extra;

	public IndexedOffsetRecord(ObjectId key, ObjectId extra, long first, long second, long third)
	{
		// The three longs go to the base in the same order they arrive.
		super(key, first, second, third);

		this.extra = extra;
	}

	public final ObjectId getExtra()
	{
		return extra;
	}

	public final boolean contentEquals(IndexedOffsetRecord other)
	{
		// Checks the key and the three longs first; other must be non-null, since the base reads
		// its fields.
		if (!super.contentEquals(other))
		{
			return false;
		}
		return ObjectUtils.equals(getExtra(), other.getExtra());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		// The runtime types must match exactly, so an OffsetRecord with the same base fields is
		// never equal to this.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return contentEquals((IndexedOffsetRecord)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = (getKey() != null) ? getKey().hashCode() : 0;
		// The extra id is folded in right after the key, each step multiplying by 397 and XORing.
		hashCode = (hashCode * 397) ^ ((getExtra() != null) ? getExtra().hashCode() : 0);
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getFirst());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getSecond());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getThird());
		return hashCode;
	}
}
