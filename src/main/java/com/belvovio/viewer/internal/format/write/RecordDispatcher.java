/*
 * Writes a record's length value as a kind tag, then uses that same value to choose how the
 * content is laid out.
 */
package com.belvovio.viewer.internal.format.write;

import com.belvovio.viewer.internal.c.a.a.c.ba.ChunkRecord;
import com.belvovio.viewer.internal.records.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.a.c.ba.ContainerRecord;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class RecordDispatcher {
	public static void write(ContainerRecord record, BinaryWriter writer) {
		writer.writeInt((long) record.getLength());
		// A value that matches no case leaves only the tag in the stream, with no content after
		// it.
		switch (record.getLength()) {
		case 268435456:
			RectWriter.write(record.getContent(), writer);
			break;
		case 268435457:
			// The content must be of the type each case casts it to; otherwise a
			// ClassCastException is thrown after the tag has already been written.
			ObjectWriter.write((ChunkRecord) record.getContent(), writer);
			break;
		// kinds 1 to 5 hold a pair of nested records
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			PairWriter.write((ConnectionFilter) record.getContent(), writer);
			break;
		}
	}
}
