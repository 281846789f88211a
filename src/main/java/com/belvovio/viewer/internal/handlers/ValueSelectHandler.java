/*
 * Rewraps the record as a ShadowFormat, reads an int32 blur value, then reads shadow effects with
 * one of two readers chosen by isFlipped.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ShadowFormat;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class ValueSelectHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		ShadowFormat plr = new ShadowFormat(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		
		plr.setBlur(reader.readInt32());

		// isFlipped is checked after the blur read, but it comes from the wrapped record rather
		// than the stream, so the read order does not affect it.
		if (plr.isFlipped())
			plr.copyShadowEffectsTo(PointArrayReader.readRectangle(reader).copy());
		else
			plr.copyShadowEffectsTo(EntryReader.readEntry(reader).copy());

		value[0] = plr;
		return true;
	}
}
