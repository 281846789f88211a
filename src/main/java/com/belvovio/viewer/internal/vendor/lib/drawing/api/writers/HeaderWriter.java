/*
 * Writes a record list: the packed index word, the count as a long, then each item through
 * EntryWriter.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.c.a.e.a.structures.ControlInfo;
import com.belvovio.viewer.internal.c.a.e.a.structures.ListItem;
import com.belvovio.viewer.internal.c.a.e.a.structures.RecordList;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class HeaderWriter
{
	public static void writeRecord(RecordList record, BinaryWriter writer)
	{
		writeIndex(record.getInfo(), writer);
		writer.writeLong(record.getCount());
		for (ListItem entry : record.getItems())
		{
			EntryWriter.writeEntry(entry, writer);
		}
	}

	static void writeIndex(ControlInfo info, BinaryWriter writer)
	{
		// The marker sits above bit 12 and the flags fill the low bits: marker 3 with flags 5
		// gives 0x3005, and flags above 0xFFF would overlap the marker.
		writer.writeInt32((info.getMarker() << 12) | info.getFlags());
	}
}
