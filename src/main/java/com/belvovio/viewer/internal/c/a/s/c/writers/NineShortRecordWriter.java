/*
 * Writes a NineShortRecord body as nine unsigned 16-bit values, ordinal through limit, then writes
 * the renderer through a RecordSerializer on the same RecordWriter, so the renderer's bytes follow
 * the ninth value directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.binaryrecords.NineShortRecord;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.serialization.HeaderWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.imaging.metafiles.common.streams2.RecordWriter;

public class NineShortRecordWriter extends HeaderWriter
{
    @Override
    public boolean writeBody(FormatRecord record, AsyncStream stream)
    {
        NineShortRecord shortRecord = (NineShortRecord)record;
        RecordWriter writer = new RecordWriter(stream);
        // Each value is masked to its low 16 bits before writing, so -1 becomes 65535 and 65536
        // becomes 0.
        writer.writeUShort(shortRecord.getOrdinal() & 65535);
        writer.writeUShort(shortRecord.getIndex() & 65535);
        writer.writeUShort(shortRecord.getStart() & 65535);
        writer.writeUShort(shortRecord.getSpan() & 65535);
        writer.writeUShort(shortRecord.getStride() & 65535);
        writer.writeUShort(shortRecord.getPadding() & 65535);
        writer.writeUShort(shortRecord.getRows() & 65535);
        writer.writeUShort(shortRecord.getColumns() & 65535);
        writer.writeUShort(shortRecord.getLimit() & 65535);
        // The renderer must stay last; moving it ahead of any of the nine values would shift every
        // value after it.
        RecordSerializer serializer = new RecordSerializer();
        serializer.writeRecord(writer, shortRecord.getRenderer());
        return true;
    }
}
