/*
 * Rewraps the incoming record as a BrushRecord and fills its brush data from the body, choosing
 * one of two readers by a flag on the record. The new record then replaces value[0].
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.BrushRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class ConditionalSizeHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		BrushRecord rvr = new BrushRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		// isSolid is read from the record built out of value[0] before any body bytes are
		// consumed, so it picks the reader for the whole body.
		if (rvr.isSolid()) {
			rvr.setBrushData(PointArrayReader.readRectangle(reader).copy());
		} else {
			rvr.setBrushData(EntryReader.readEntry(reader).copy());
		}

		value[0] = rvr;
		return true;
	}
}
