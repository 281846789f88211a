/*
 * Rewraps the record as a ConnectorFormat and reads, in stream order, two int32 indices, then end
 * effects, then start effects.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.ConnectorFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class PairedValueHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {

		ConnectorFormat filr = new ConnectorFormat(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		filr.setStartIndex(reader.readInt32());
		filr.setEndIndex(reader.readInt32());

		// End effects always use the entry reader; only the start effects below switch format.
		filr.copyEndEffectsTo(EntryReader.readEntry(reader).copy());

		// hasStartCap selects the rectangle reader for the start effects; otherwise a second entry
		// is read.
		if (filr.hasStartCap())
			filr.copyStartEffectsTo(PointArrayReader.readRectangle(reader).copy());
		else
			filr.copyStartEffectsTo(EntryReader.readEntry(reader).copy());

		value[0] = filr;
		return true;
	}
}
