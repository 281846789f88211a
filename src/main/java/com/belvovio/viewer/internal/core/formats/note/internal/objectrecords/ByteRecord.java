/*
 * Pairs a byte payload with the context and key held by ObjectRecord. Equality and hashing extend
 * the base versions with the payload's contents.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import java.util.Arrays;

public class ByteRecord extends ObjectRecord
{
	public ByteRecord(PageContext images, ObjectId key, byte[] payload)
	{
		// The base constructor receives the fixed value 10 together with the context and key.
		super(10L, images, key);

		// The array is kept as given, without being copied.
		this.data = payload;
	}

	private final byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The base check runs first, so the cast below only runs once the base has accepted obj.
		if (!super.equals(obj))
		{
			return false;
		}
		ByteRecord other = TypeCast.cast(obj, ByteRecord.class);
		return Enumerables.byteArraysEqual(getData(), other.getData());
	}

	@Override
	public int hashCode()
	{
		// Arrays.hashCode depends on contents, so equal payloads give equal hashes.
		return (super.hashCode() * 397) ^ (Arrays.hashCode(getData()));
	}
}
