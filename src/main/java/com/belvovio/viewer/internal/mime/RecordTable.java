/*
 * Is the node type that EntryTable2 searches into: type code 3, with RecordEntry items held in a
 * SortedList2 ordered by unsigned packed key. The lookups scan records linearly and return the
 * matching entry itself without descending. writeTo, toBytes and collectOffsets follow each
 * record's offsets into ImageStorage.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.common.lib.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.collections4.SortedList2;

class RecordTable extends LayoutNodeBase
{
	private final SortedList2<Long, RecordEntry> recordsById;
	private final byte kindA = 2;

	public final byte getKindA()
	{
		return kindA;
	}

	private final byte kindB = 0;

	public final byte getKindB()
	{
		return kindB;
	}

	private int count;

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	public final ItemCollection<RecordEntry> getRecords()
	{
		return recordsById.getValues();
	}

	public final void addRecord(RecordEntry value)
	{
		recordsById.addItem(value.getKey().getPacked(), value);
	}

	public RecordTable()
	{
		recordsById = new SortedList2<Long, RecordEntry>(UnsignedLongComparator.unsignedComparator());
		// The list is empty here, so count starts at 0.
		count = recordsById.size() & 0xFFFF;
	}

	public RecordTable(ItemCollection<RecordEntry> entries)
	{
		recordsById = new SortedList2<Long, RecordEntry>(UnsignedLongComparator.unsignedComparator());
		Guard.requireNonNull(entries, XorStrings.decode(new byte[] { }));
		// count is the input size modulo 65536 and addRecord does not change it, so it can differ
		// from getRecords().size().
		count = entries.size() & 0xFFFF;
		for (RecordEntry entry : entries)
		{
			recordsById.addItem(entry.getKey().getPacked(), entry);
		}
	}

	@Override
	public int getSize()
	{
		// 8 bytes plus 24 per record: two records give 8 + 48 = 56.
		return 8 + 24 * getRecords().size();
	}

	@Override
	public int getTypeCode()
	{
		return 3;
	}

	@Override
	public void writeTo(ImageStorage storage)
	{
		if (storage.writeBlockMarker(storage.writeSignature(getOwner().getOwnerKey()), getOwner().getOwnerPosition(),
				getLevel()))
		{
			for (RecordEntry record : getRecords())
			{
				storage.readOffset(record.getOffsetA()).writeTo(storage);
				// The node at OffsetA is written for every record, and the node at OffsetB only
				// when that offset is non-zero.
				if (!record.getOffsetB().isZero())
				{
					storage.readOffset(record.getOffsetB()).writeTo(storage);
				}
			}
		}
	}

	@Override
	RecordEntry createNode(PackedValue key, ImageStorage storage)
	{
		// Compares packed values with == on each record in turn and returns the first match, or
		// null.
		for (RecordEntry record : getRecords())
		{
			if (record.getKey().getPacked() == key.getPacked())
			{
				return record;
			}
		}
		return null;
	}

	@Override
	RecordEntry createNode(int index, ImageStorage storage)
	{
		// Tests the key's index, a different match from the packed-value overload.
		for (RecordEntry record : getRecords())
		{
			if (record.getKey().getIndex() == index)
			{
				return record;
			}
		}
		return null;
	}

	@Override
	public byte[] toBytes(ImageStorage storage)
	{
		ItemCollection<byte[]> streams = new ItemList<byte[]>();
		for (RecordEntry record : getRecords())
		{
			// Only OffsetA's node contributes bytes; OffsetB is not read here.
			streams.addItem(storage.readOffset(record.getOffsetA()).toBytes(storage));
		}
		return ByteUtils.concatChunks(streams);
	}

	@Override
	public void collectOffsets(PackedValue packedKey, ImageStorage storage, ItemCollection<Offset> offsets)
	{
		// Only the record whose packed key equals packedKey is followed, and only through OffsetA;
		// with no match nothing is added.
		RecordEntry record = createNode(packedKey, storage);
		if (record != null)
		{
			storage.readOffset(record.getOffsetA()).collectOffsets(packedKey, storage, offsets);
		}
	}
}
