/*
 * Serializes an ItemRecord as base fields, then bounds through a QuadWriter, then a 32-bit data
 * size. Only when that size is non-zero does it write the entries followed by the raw bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ItemRecord;

public class ByteArrayRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ItemRecord byteArrayRecord = (ItemRecord) record;
        new QuadWriter().write(recordWriter, byteArrayRecord.getBounds());
        recordWriter.writeUInt32(byteArrayRecord.getDataSize() & 0xFFFFFFFFL);
        // The size from getDataSize decides the branch; with a size of 0, neither entries nor
        // bytes are written, whatever the arrays hold.
        if ((byteArrayRecord.getDataSize() & 0xFFFFFFFFL) > 0)
        {
            ArrayWriters.writeEntries(recordWriter, byteArrayRecord.getEntries());
            // Bytes go out one at a time, after all entries.
            for (byte b : byteArrayRecord.getBytes())
                recordWriter.writeByte(b);
        }
        return true;
    }

}
