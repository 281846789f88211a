/*
 * Stores a key together with two read-only lists, one of ObjectIds and one of ValuePairs. Equality
 * requires the same runtime type and compares the key and both lists in order. The hash uses only
 * the key and the id list.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.formats.note.system.collections.ObjectModel.ReadOnlyCollection;

public class ChunkListRecord extends BaseRecord
{
	private final ReadOnlyCollection<ObjectId> keys;

	public final ReadOnlyCollection<ObjectId> getKeys()
	{
		return keys;
	}

	private final ReadOnlyCollection<ValuePair> items;

	public final ReadOnlyCollection<ValuePair> getItems()
	{
		return items;
	}

	private final ObjectId key;

	public final ObjectId getKey()
	{
		return key;
	}

	public ChunkListRecord(IGenericList<ObjectId> keys, IGenericList<ValuePair> items, ObjectId key)
	{
		// The given lists are wrapped in ReadOnlyCollection, so callers get no add methods through
		// the getters.
		this.keys = new ReadOnlyCollection<ObjectId>(keys);
		this.items = new ReadOnlyCollection<ValuePair>(items);
		this.key = key;
	}

	public final boolean contentEquals(ChunkListRecord other)
	{
		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}
		if (ObjectUtils.referenceEquals(null, other))
		{
			return false;
		}
		// The key is checked first, then the items sequence, then the keys sequence; element order
		// matters in both sequences.
		return ObjectUtils.equals(getKey(), other.getKey()) && Enumerables.sequenceEqual(getItems(), other.getItems()) && Enumerables.sequenceEqual(getKeys(), other.getKeys());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}
		// An exact runtime-type match is required, so a subclass instance is never equal to a
		// ChunkListRecord.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}
		return contentEquals((ChunkListRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// A null key counts as 0. The items are left out of the hash, and records with equal key
		// and keys still hash alike.
		return (((getKey() != null) ? getKey().hashCode() : 0) * 397) ^ getKeys().hashCode();
	}
}
