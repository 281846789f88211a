/*
 * Extends OffsetRecord with a tag value. Equality runs the base checks, then compares the tag. The
 * hash folds in the tag between first and second, matching the constructor's argument order.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;

public class TaggedOffsetRecord extends OffsetRecord
{
	private final long tag;

	/**
	 * The tag is the third argument but is stored here; the other longs go to the base.
	 */
	public TaggedOffsetRecord(ObjectId key, long first, long tag, long second, long third)
	{
		super(key, first, second, third);

		this.tag = tag;
	}

	public final long getTag()
	{
		return tag;
	}

	public final boolean contentEquals(TaggedOffsetRecord other)
	{
		if (!super.contentEquals(other))
		{
			return false;
		}
		return getTag() == other.getTag();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The base equals already rejects null, other runtime types and differing base fields, so
		// the cast below cannot fail.
		if (!super.equals(obj))
		{
			return false;
		}
		return contentEquals((TaggedOffsetRecord)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = (getKey() != null) ? getKey().hashCode() : 0;
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getFirst());
		// The tag is folded in after first and before second.
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getTag());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getSecond());
		hashCode = (hashCode * 397) ^ UnsignedLongs.hashLong(getThird());
		return hashCode;
	}
}
