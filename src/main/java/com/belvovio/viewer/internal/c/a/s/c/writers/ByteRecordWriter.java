/*
 * Writes a Bounds record body through a RecordWriter over the output stream: one 16-bit value,
 * then reports success.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.c.a.s.c.records.Bounds;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class ByteRecordWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		Bounds bounds = (Bounds)record;
		RecordWriter writer = new RecordWriter(output);
		// Only the low 16 bits are kept, so a value of 0x12345 is written as 0x2345 and no error
		// is raised.
		writer.writeUInt16((int)(bounds.getValue() & 0xFFFF));
		return true;
	}
}
