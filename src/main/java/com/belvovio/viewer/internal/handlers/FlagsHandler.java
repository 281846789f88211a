/*
 * Rewraps the record as a TableRecord and reads its parts in a fixed stream order: four int32
 * header fields, a short array sized by the column count, an optional title, a point array and an
 * optional border.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.lib.core.base.modules.readers.PrimitiveReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.RectReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TableRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class FlagsHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		TableRecord rh = new TableRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		
		rh.setFieldCount(reader.readInt32());
		rh.setRowCount(reader.readInt32());
		rh.setFlags(reader.readInt32());
		rh.setColumnCount(reader.readInt32());
		// The column count sizes the next read, so it must lie between zero and the incoming
		// record's extra value; otherwise the handler throws before reading the array.
		if (rh.getColumnCount() < 0 || rh.getColumnCount() > value[0].getExtra()) {
			throw new IllegalArgumentException("Invalid element count in Emf+ record.");
		}
		rh.setWidths(PrimitiveReader.readShorts(rh.getColumnCount(), reader));

		if ((rh.getRowCount() & 0x001) == 0x001) {
			rh.setTitle(PrimitiveReader.encodeString(rh.getWidths()));
		}

		int count = 1;

		// Bit 0x4 of the row count collapses the points to one. For example, a row count of 5 sets
		// bits 0x1 and 0x4, which gives a title and a single point.
		if ((rh.getRowCount() & 0x0004) != 0x0004)
			count = rh.getColumnCount();

		rh.setPoints(PointReader.readPointFArray(count, reader));

		// Only a flags value of exactly 1 reads a border.
		if (rh.getFlags() == 0x00000001) {
			rh.setBorder(RectReader.read(reader));
		}

		value[0] = rh;
		return true;
	}
}
