/*
 * Splits a binary table into byte slices keyed by id, parsing once in the constructor so that
 * getEntries only returns the finished dictionary.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class ObjectTableReader
{
	private final Dictionary3<Integer, ByteSlice2> entries = new Dictionary2<Integer, ByteSlice2>();

	public ObjectTableReader(byte[] data)
	{
		this(new ByteSlice2(data));
	}

	public ObjectTableReader(ByteSlice2 slice)
	{
		parseEntries(slice.copy());
	}

	public final Dictionary3<Integer, ByteSlice2> getEntries()
	{
		return entries;
	}

	private void parseEntries(ByteSlice2 slice)
	{
		if (BinaryDates.readInt32(slice.copy(), 0) == 0)
		{
			return;
		}

		// The entry count is an unsigned 16-bit value at byte 12, and entries start at byte 16,
		// each with a 12-byte header of size, id and flags before its data.
		int offset = 12;
		int count = BinaryDates.readShort(slice.copy(), offset) & 0xFFFF;
		offset += 4;
		for (int i = 0; i < count; i++)
		{
			int size = BinaryDates.readInt32(slice.copy(), offset);
			offset += 4;
			int id = BinaryDates.readInt32(slice.copy(), offset);
			offset += 4;
			int flags = BinaryDates.readInt32(slice.copy(), offset);
			offset += 4;
			ByteSlice2 entry = slice.slice(offset, size).copy();
			offset += size;
			// An all-zero header is not stored but still advances 12 bytes; a kept entry of size 3
			// whose data starts at 28 moves the offset to 31, and padding takes it to 32.
			if (size != 0 || id != 0 || flags != 0)
			{
				entries.addItem(id, entry.copy());
				// Entries are padded to an even length.
				if (entry.getLength() % 2 != 0)
				{
					offset++;
				}
			}
		}
	}
}
