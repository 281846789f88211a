/*
 * List of binary records read from an item table. readItem parses each record and loads its
 * payload from a separate reader at the offset the record holds. The constructor reads
 * header.info.itemCount items and then drops adjacent repeats. writeRecords writes payloads out
 * and rewrites each record's offset and length.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class RecordList extends TypedArrayList<BinaryRecord2>
{
	private BinaryReader reader;
	private static boolean enabled = false;

	RecordList()
	{
		super(12);
	}

	RecordList(RecordHeader5 header, BinaryReader source, BinaryReader table) throws Exception
	{
		this();
		// reader is assigned before items are read, because readItem seeks in it to load payloads.
		reader = source;
		readItems(table, header.info.itemCount);
		removeDuplicates();
	}

	@Override
	protected final RecordBase readItem(BinaryReader input) throws Exception
	{
		BinaryRecord2 record;
		// Offsets are held as int and masked to unsigned. An all-ones offset (int -1) means no
		// payload, so the record is returned without one.
		if (((record = new BinaryRecord2(input)).offset & 0xffffffffL) != 0xffffffffL)
		{
			long position = reader.getStream().getPosition();

			// An offset past the stream's length is not followed and leaves the payload unset. The
			// saved position is restored either way.
			if ((record.offset & 0xffffffffL) <= reader.getStream().getLength())
			{
				reader.getStream().seek(record.offset & 0xffffffffL, 0);
				record.payload = RecordLoader.read(reader);
			}

			reader.getStream().setPosition(position);
		}
		return record;
	}

	final void writeRecords(BinaryOutput o) throws Exception
	{
		for (int i = 0; i < getCount(); i++)
		{
			BinaryRecord2 rec;

			(rec = getItem(i)).length = -1;
			if (rec.payload.getData().length > 0)
			{
				rec.offset = (int)o.getBaseStream().getPosition();
				rec.payload.write(o);
			}
			else
			{
				rec.offset = -1;
			}
		}
	}

	private void removeDuplicates()
	{
		int i = 0;
		while (i < size() - 1)
		{
			// Compares references, so only the same object appearing twice in a row is collapsed;
			// equal but separate records stay.
			if (get(i) == get(i + 1))
			{
				removeAt(i);
			}
			else
			{
				i++;
			}
		}
	}
}
