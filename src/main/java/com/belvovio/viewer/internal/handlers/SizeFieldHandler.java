/*
 * Rewraps the record as a ByteArrayRecord and keeps its raw body bytes unparsed.
 */
package com.belvovio.viewer.internal.handlers;

import com.belvovio.viewer.internal.c.a.a.c.records2.ByteArrayRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public class SizeFieldHandler extends RecordHandler {
	@Override
	public boolean readBody(FormatBase[] value, Stream2 stream) {
		ByteArrayRecord driver = new ByteArrayRecord(value[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// The byte count comes from the record's extra value, so exactly that many bytes are
		// consumed; an extra of 12 reads 12 bytes.
		driver.setBytes(reader.readBytes(driver.getExtra()));

		value[0] = driver;
		return true;
	}
}
