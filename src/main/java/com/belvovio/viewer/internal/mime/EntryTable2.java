/*
 * Is an index node of kind 2, version 1 whose entries each point through an Offset at another node
 * in ImageStorage. Entries are held in a SortedList2 ordered by packed key under an unsigned
 * comparison. Writing, byte extraction and offset collection each walk the entries in that order
 * and delegate to the node read at each entry's offset. The two createNode overloads look only
 * into children that are RecordTable instances and return the first hit.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.common.lib.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.collections4.SortedList2;
import com.belvovio.viewer.internal.common.lib.mime.system.types.TypeHelper;

class EntryTable2 extends LayoutNodeBase
{
	private final SortedList2<Long, TableEntry2> entriesById;

	public EntryTable2(ItemCollection<TableEntry2> entries)
	{
		entriesById = new SortedList2<Long, TableEntry2>(UnsignedLongComparator.unsignedComparator());
		Guard.requireNonNull(entries, XorStrings.decode(new byte[] { }));
		kind = 2;
		version = 1;
		// count is the input size modulo 65536, e.g. 70000 entries give 4464. addEntry does not
		// update it, so it can differ from getEntries().size(), which getSize uses.
		count = entries.size() & 0xFFFF;
		for (TableEntry2 entry : entries)
		{
			entriesById.addItem(entry.getKey().getPacked(), entry);
		}
	}

	/**
	 * Leaves count at 0 until setCount is called.
	 */
	public EntryTable2()
	{
		entriesById = new SortedList2<Long, TableEntry2>(UnsignedLongComparator.unsignedComparator());
		kind = 2;
		version = 1;
	}

	private byte kind;

	public final byte getKind()
	{
		return kind;
	}

	private byte version;

	public final byte getVersion()
	{
		return version;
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

	public final ItemCollection<TableEntry2> getEntries()
	{
		return entriesById.getValues();
	}

	public final void addEntry(TableEntry2 value)
	{
		entriesById.addItem(value.getKey().getPacked(), value);
	}

	@Override
	public int getSize()
	{
		// 8 bytes plus 16 per entry: three entries give 8 + 48 = 56.
		return 8 + 16 * getEntries().size();
	}

	@Override
	public int getTypeCode()
	{
		// Type code 4, against RecordTable's 3.
		return 4;
	}

	@Override
	public void writeTo(ImageStorage storage)
	{
		// Children are written only when writeBlockMarker returns true for this owner's signature,
		// position and level; otherwise nothing below this node is written.
		if (storage.writeBlockMarker(storage.writeSignature(getOwner().getOwnerKey()), getOwner().getOwnerPosition(),
				getLevel()))
		{
			for (TableEntry2 entry : getEntries())
			{
				storage.readOffset(entry.getOffset()).writeTo(storage);
			}
		}
	}

	@Override
	RecordEntry createNode(PackedValue packedKey, ImageStorage storage)
	{
		for (TableEntry2 entry : getEntries())
		{
			// Children that tryCast does not yield as a RecordTable are skipped, and a RecordTable
			// answers from its own records, so this search goes one level down.
			RecordTable node = TypeHelper.tryCast(storage.readOffset(entry.getOffset()), RecordTable.class);
			if (node != null)
			{
				RecordEntry childEntry = node.createNode(packedKey, storage);
				if (childEntry != null)
				{
					return childEntry;
				}
			}
		}
		return null;
	}

	@Override
	RecordEntry createNode(int index, ImageStorage storage)
	{
		for (TableEntry2 entry : getEntries())
		{
			RecordTable node = TypeHelper.tryCast(storage.readOffset(entry.getOffset()), RecordTable.class);
			if (node != null)
			{
				// Matches by the key's index rather than its packed value, through RecordTable's
				// matching overload.
				RecordEntry childEntry = node.createNode(index, storage);
				if (childEntry != null)
				{
					return childEntry;
				}
			}
		}
		return null;
	}

	@Override
	public byte[] toBytes(ImageStorage storage)
	{
		ItemCollection<byte[]> streams = new ItemList<byte[]>();
		for (TableEntry2 entry : getEntries())
		{
			// Children's bytes are gathered in key order and then joined by concatChunks.
			streams.addItem(storage.readOffset(entry.getOffset()).toBytes(storage));
		}
		return ByteUtils.concatChunks(streams);
	}

	@Override
	public void collectOffsets(PackedValue packedKey, ImageStorage storage, ItemCollection<Offset> offsets)
	{
		for (TableEntry2 entry : getEntries())
		{
			// Every child adds to the same offsets collection; the key is passed down unchanged
			// for each child to apply.
			storage.readOffset(entry.getOffset()).collectOffsets(packedKey, storage, offsets);
		}
	}

}
