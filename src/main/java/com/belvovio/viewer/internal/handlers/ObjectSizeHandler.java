/*
 * Rewraps the record as a BorderFormat and reads its weight float only when the incoming extra
 * value is positive.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.BorderFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class ObjectSizeHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		BorderFormat brr = new BorderFormat(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		
		// With an extra of zero or less nothing is read, so the stream position stays put and
		// setWeight is never called.
		if (brr.getExtra() > 0) {
			brr.setWeight(reader.readFloat());
		}

		value[0] = brr;
		return true;
	}
}
