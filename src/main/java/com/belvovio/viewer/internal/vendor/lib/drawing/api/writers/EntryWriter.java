/*
 * Writes one list entry as its size code in a long, followed by a payload chosen by that code.
 * Codes 1 to 5 recurse through RangeWriter into two nested entries.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.c.a.e.a.structures.ImageRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.ListItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.PairRecord;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class EntryWriter
{
	public static void writeEntry(ListItem entry, BinaryWriter writer)
	{
		writer.writeLong(entry.getSize());
		// For code 0 and for any code not listed, only the size field is written.
		switch (entry.getSize())
		{
			case 0x0: break;
			case 0x1:
			case 0x2:
			case 0x3:
			case 0x4:
			case 0x5: RangeWriter.writeRanges((PairRecord)entry.getContent(), writer); break;
			case 0x10000000: BoundsWriter.writeBounds(entry.getContent(), writer); break;
			case 0x10000001: BlockWriter.writeBlock((ImageRecord)entry.getContent(), writer); break;
		}
	}
}
