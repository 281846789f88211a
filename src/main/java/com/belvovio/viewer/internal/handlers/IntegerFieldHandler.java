/*
 * Rewraps the record as an OpacityFormat, reads a single float from the body into its opacity, and
 * replaces value[0] with the new record.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.OpacityFormat;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class IntegerFieldHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		OpacityFormat nlr = new OpacityFormat(value[0]);
		StreamReader2 reader = new StreamReader2(stream);

		nlr.setOpacity(reader.readFloat());

		value[0] = nlr;
		return true;
	}
}
