/*
 * Rewraps the record as a ScaleFormat, reads one int32 from the body into its scale, and replaces
 * value[0] with the new record.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ScaleFormat;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class RecordRefHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		ScaleFormat ner = new ScaleFormat(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		ner.setScale(reader.readInt32());

		value[0] = ner;
		return true;
	}
}
