/*
 * Holds read-only lists of chunk keys and ValuePairs plus either a stored offset or a hash array.
 * The two constructors choose between the two. The reported offset comes from the hash length
 * whenever a hash is present. Equality compares the offset, hash, keys and items; hashing uses
 * only the offset and hash.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.formats.note.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ChunkTable extends BaseRecord
{
	/**
	 * Set to 0 by the hash constructor, so it only carries meaning when hash is null.
	 */
	private final long offset;

	private final ReadOnlyCollection<ObjectId> chunkKeys;

	public final ReadOnlyCollection<ObjectId> getChunkKeys()
	{
		return chunkKeys;
	}

	private final ReadOnlyCollection<ValuePair> chunkItems;

	public final ReadOnlyCollection<ValuePair> getChunkItems()
	{
		return chunkItems;
	}

	public final long getOffset()
	{
		// with a hash present, the hash length is reported instead of the stored offset
		if (getHash() != null)
		{
			// With a 16-byte hash, the offset reported here derives from 16, not from the stored
			// 0.
			return TypeCast.toLongBits(SystemArray.<Byte>wrapVector(getHash()).getLongLength(), 11);
		}

		return offset;
	}

	private final byte[] hash;

	public final byte[] getHash()
	{
		return hash;
	}

	/**
	 * The hash form sets offset to 0; getOffset then ignores the field.
	 */
	public ChunkTable(ObjectId[] keys, ValuePair[] items, byte[] hash)
	{
		this.chunkKeys = new ReadOnlyCollection<ObjectId>(SystemArray.asList(keys));
		this.chunkItems = new ReadOnlyCollection<ValuePair>(SystemArray.asList(items));
		this.offset = 0;
		this.hash = hash;
	}

	/**
	 * The offset form leaves hash null, so getOffset returns this value.
	 */
	public ChunkTable(ObjectId[] keys, ValuePair[] items, long offset)
	{
		this.chunkKeys = new ReadOnlyCollection<ObjectId>(SystemArray.asList(keys));
		this.chunkItems = new ReadOnlyCollection<ValuePair>(SystemArray.asList(items));
		this.offset = offset;
		this.hash = null;
	}

	public final boolean contentEquals(ChunkTable other)
	{
		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}
		if (ObjectUtils.referenceEquals(null, other))
		{
			return false;
		}
		// Comparison uses the derived getOffset, so two hash tables with equal-length hashes pass
		// this first test. Their hash bytes then decide.
		return getOffset() == other.getOffset() && Enumerables.byteArraysEqual(getHash(), other.getHash()) && Enumerables.sequenceEqual(getChunkKeys(), other.getChunkKeys()) && Enumerables.sequenceEqual(getChunkItems(), other.getChunkItems());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return contentEquals((ChunkTable)obj);
	}

	@Override
	public int hashCode()
	{
		int hashCode = UnsignedLongs.hashLong(getOffset());
		// A null hash contributes 0. Key and item lists are left out of the hash.
		hashCode = (hashCode * 397) ^ ((getHash() != null) ? SystemArray.<Byte>wrapVector(getHash()).hashCode() : 0);
		return hashCode;
	}
}
