/*
 * Rewraps the record as an OffsetRecord and reads two floats from the body into its X and Y, then
 * replaces value[0].
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.OffsetRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class DimensionHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		OffsetRecord cer = new OffsetRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		// The floats are read X first, then Y; swapping these calls would transpose the offset.
		cer.setX(reader.readFloat());
		cer.setY(reader.readFloat());

		value[0] = cer;
		return true;
	}
}
