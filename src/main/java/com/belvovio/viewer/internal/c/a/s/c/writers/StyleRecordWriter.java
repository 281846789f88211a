/*
 * Writes a StyleRecord body: a 32-bit timestamp, then 16-bit fields for subtype, name length,
 * length and count, an optional name offset, then item count, extra, offset and flags. The
 * version-mismatch flag picks the variant. When it is clear, the name offset is written. When it
 * is set, the name offset is skipped and the renderer is serialized after the flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.StyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.time.DateTime;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class StyleRecordWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		StyleRecord style = (StyleRecord)record;
		RecordWriter writer = new RecordWriter(output);
		// Masking the epoch value to 32 bits wraps any timestamp outside the unsigned 32-bit range
		// instead of failing.
		writer.writeInt32((long)(DateTime.dateTimeToEpochUtc(style.getTimestamp()) & 0xFFFFFFFFL));
		writer.writeInt16(style.getSubtype());
		writer.writeInt16(style.getNameLength());
		writer.writeInt16(style.getLength());
		writer.writeInt16(style.getCount());
		// The same flag is tested again after the flags, so the two branches together decide which
		// optional field the body carries.
		if (!style.isVersionMismatch())
		{
			writer.writeInt16(style.getNameOffset());
		}
		writer.writeInt16(style.getItemCount());
		writer.writeInt16(style.getExtra());
		writer.writeInt16(style.getOffset());
		writer.writeInt16(style.getFlags());
		if (style.isVersionMismatch())
		{
			RecordSerializer serializer = new RecordSerializer();
			serializer.writeRecord(writer, style.getRenderer());
		}

		return true;
	}
}
