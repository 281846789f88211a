/*
 * Rewraps the record as a WidthRecord, reads one int32 from the body into its width with no range
 * check, and replaces value[0] with it.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.WidthRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class LabelHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		WidthRecord wer = new WidthRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		wer.setWidth(reader.readInt32());

		value[0] = wer;
		return true;
	}
}
