/*
 * Serializes an ArrayRecord as base fields, then bounds through a QuadWriter, then count and data
 * size as unsigned 32-bit words, then its values as longs and its entries.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.ArrayRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class PenRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ArrayRecord penRecord = (ArrayRecord) record;
        new QuadWriter().write(recordWriter, penRecord.getBounds());
        // Count and size are written from their getters, and the arrays below are written without
        // checking either, so they must already agree with the arrays.
        recordWriter.writeUInt32(penRecord.getCount() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(penRecord.getDataSize() & 0xFFFFFFFFL);
        PrimitiveArrayWriter.writeLongs(recordWriter, penRecord.getValues());
        // Unlike the size-gated writers in this package, values and entries are written even when
        // the count is 0.
        ArrayWriters.writeEntries(recordWriter, penRecord.getEntries());
        return true;
    }
}
