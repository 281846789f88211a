/*
 * Serializes an Anchor record: base fields, the reference through a QuadWriter, offset and span as
 * unsigned 32-bit words, rows and columns as signed 32-bit words, then the cell style through a
 * CompositeWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.CompositeWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.Anchor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ClipRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        Anchor clipRecord = (Anchor) record;
        new QuadWriter().write(recordWriter, clipRecord.getReference());
        // Offset and span are masked to unsigned, while rows and columns below are written signed,
        // so a negative row count stays negative.
        recordWriter.writeUInt32(clipRecord.getOffset() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(clipRecord.getSpan() & 0xFFFFFFFFL);
        recordWriter.writeInt32(clipRecord.getRows());
        recordWriter.writeInt32(clipRecord.getColumns());
        new CompositeWriter().write(recordWriter, clipRecord.getCellStyle());
        return true;
    }

}
