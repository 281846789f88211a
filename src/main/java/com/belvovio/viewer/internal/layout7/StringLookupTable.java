/*
 * Parses a byte array of records into as many as seven tables that map ids to strings. Each record
 * has four int fields and two strings, and only records with entry type 0 are stored. getString
 * reads from these tables by table index and id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.PropertyCache;

final class StringLookupTable
{
	private Object[] tables;

	StringLookupTable(byte[] bytes) throws Exception
	{
		tables = new Object[7];
		BinaryReader reader = new BinaryReader(new ByteBuffer2(bytes));
		// The first int divided by 6 gives the record count, so 60 means 10 records.
		int tableCount = reader.readInt() / 6;

		int previousId = Integer.MAX_VALUE;
		int tableIndex = 0;
		for (int j = 0; j < tableCount; j++)
		{
			readIntField(reader);
			int id = readIntField(reader);
			int entryType = readIntField(reader);
			readIntField(reader);
			String str = readPaddedString(reader, bytes.length);
			readPaddedString(reader, bytes.length);
			if (entryType == 0)
			{
				// A non-increasing id starts the next table.
				if (id >= previousId)
				{
					tableIndex++;
				}
				// Reaching an eighth table stops parsing, and any remaining records are ignored.
				if (tableIndex >= tables.length)
				{
					break;
				}
				PropertyCache<String> table = (PropertyCache<String>) tables[tableIndex];
				if (table == null)
				{
					table = new PropertyCache<String>();
					tables[tableIndex] = table;
				}
				table.put(id, str);
				previousId = id;
			}
		}
	}

	final String getString(int table, int id)
	{
		// Returns null when that table slot was never filled. A table index outside 0 to 6 throws.
		PropertyCache<String> table2 = (PropertyCache<String>) tables[table];
		if (table2 != null)
		{
			return table2.get(id);
		}
		return null;
	}

	/**
	 * Skips two shorts and returns the int that follows them.
	 */
	private static int readIntField(BinaryReader reader) throws Exception
	{
		reader.readShort();
		reader.readShort();
		return reader.readInt();
	}

	private static String readPaddedString(BinaryReader reader) throws Exception
	{
		return readPaddedString(reader, Integer.MAX_VALUE);
	}

	private static String readPaddedString(BinaryReader reader, int maxBytes) throws Exception
	{
		reader.readShort();
		reader.readShort();
		// The length counts two-byte characters. It must be at least 1 and at most half of
		// maxBytes.
		int stringLen = reader.readInt();
		if (stringLen < 1 || stringLen > maxBytes / 2)
		{
			throw new IllegalArgumentException("Invalid string length.");
		}
		byte[] data = reader.readBytes(stringLen << 1);
		// An odd length keeps the next record aligned to four bytes: 3 characters take 6 bytes,
		// and 2 more are skipped to reach 8.
		if (stringLen % 2 != 0)
		{
			reader.getStream().seek(reader.getStream().position() + 2);
		}
		// The last two bytes are not decoded, so a length of 3 yields two characters.
		return CharsetInfo.getCharset().decode(
				data,
				0,
				data.length - 2);
	}
}
