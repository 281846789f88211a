/*
 * Builds once, on first call, a shared 1408-byte table whose index is 256: bytes 256..511 hold
 * 0..255 in order, 512..895 hold -1, 896..1279 are cleared, and all other bytes keep Java's zero
 * default.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup2;

import com.belvovio.viewer.internal.c.a.s.c.buffer.IndexedData;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class LookupTables
{		
	private static IndexedData lookupTable;

	public static IndexedData getLookupTable()
	{
		IndexedData lookupTable = LookupTables.lookupTable;
		if (lookupTable == null)
		{
			lookupTable = (LookupTables.lookupTable = createLookupTable());
		}
		return lookupTable;
	}

	private static IndexedData createLookupTable()
	{
		IndexedData indexedData = new IndexedData();
		byte[] data = new byte[1408];
		int index = 256;
		indexedData.setIndex(index);
		int i = 0;
		while (i <= 255)
		{
			data[index + i] = (byte) i;
			i++;
		}
		// The index becomes 384 and j starts at 128, so the writes cover data[512] through
		// data[895]. The identity run above is not overwritten.
		index += 128;
		int j = 128;
		while (j < 512)
		{
			data[index + j] = -1;
			j++;
		}
		SystemArray.clearBytes(data, index + 512, 384);
		indexedData.setData(data);
		return indexedData;
	}
}
