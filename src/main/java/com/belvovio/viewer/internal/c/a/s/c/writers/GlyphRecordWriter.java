/*
 * Writes a GlyphRecord body: a 32-bit timestamp, then a run of 16-bit fields whose layout depends
 * on the version-mismatch flag. When the flag is clear, a subtype field follows the count. When it
 * is set, the subtype is left out and the record's renderer is serialized by a RecordSerializer
 * after the flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.GlyphRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.time.DateTime;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;

public class GlyphRecordWriter extends HeaderWriter
{
	@Override
	public boolean writeBody(FormatRecord record, AsyncStream output)
	{
		GlyphRecord glyph = (GlyphRecord)record;
		RecordWriter writer = new RecordWriter(output);
		// The timestamp is converted to its epoch form and masked to the low 32 bits, so values
		// beyond the unsigned 32-bit range wrap.
		writer.writeInt32((long)(DateTime.dateTimeToEpochUtc(glyph.getTimestamp()) & 0xFFFFFFFFL));
		writer.writeInt16(glyph.getLength());
		writer.writeInt16(glyph.getCount());
		// This check and the one after the flags must stay in step, because one flag both drops
		// the subtype here and appends the renderer below.
		if (!glyph.isVersionMismatch())
		{
			writer.writeInt16(glyph.getSubtype());
		}
		writer.writeInt16(glyph.getDataLength());
		writer.writeInt16(glyph.getDataOffset());
		writer.writeInt16(glyph.getOffset());
		writer.writeInt16(glyph.getFlags());
		if (glyph.isVersionMismatch())
		{
			RecordSerializer serializer = new RecordSerializer();
			serializer.writeRecord(writer, glyph.getRenderer());
		}

		return true;
	}
}
