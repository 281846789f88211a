/*
 * Rewraps the record as an ArcRecord, reads start and sweep angles as floats, then reads a pen
 * rectangle with one of two readers chosen by isLarge. A copy of that rectangle is stored on the
 * record.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.ArcRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class DualSizeHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		ArcRecord rhr = new ArcRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		rhr.setStartAngle(reader.readFloat());
		rhr.setSweepAngle(reader.readFloat());

		RectangleF2 pen = new RectangleF2();

		// Both branches copy their result into the same RectangleF2, so the pen stored below has
		// one type whichever encoding was read.
		if (rhr.isLarge())
			PointArrayReader.readRectangle(reader).copyTo(pen);
		else
			EntryReader.readEntry(reader).copyTo(pen);

		rhr.setPen(pen.copy());

		value[0] = rhr;
		return true;
	}
}
