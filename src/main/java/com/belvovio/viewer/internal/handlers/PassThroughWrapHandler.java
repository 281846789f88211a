/*
 * Rewraps the incoming record as a ShortRecord without reading from the stream, so the position is
 * unchanged, and always returns true.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ShortRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;

public class PassThroughWrapHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		value[0] = new ShortRecord(value[0]);
		return true;
	}
}
