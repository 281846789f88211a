/*
 * Rewraps the record as a PathRecord and sets its segment from a single RectReader read on the
 * body. This handler consumes nothing else from the stream.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records.RectReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.PathRecord;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class ExpressionHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		PathRecord driver = new PathRecord(value[0]);

		driver.setSegment(RectReader.read(new StreamReader2(stream)));

		value[0] = driver;
		return true;
	}
}
