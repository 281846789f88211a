/*
 * Writes a TypeRecord body made of a single 16-bit field, the record's type, and reports success.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.TypeRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class SingleValueWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		// Any FormatRecord that is not a TypeRecord fails here with ClassCastException before
		// anything is written.
		TypeRecord tr = (TypeRecord)record;
		RecordWriter writer = new RecordWriter(output);
		writer.writeInt16(tr.getType());
		return true;
	}
}
