/*
 * Serializes a ControlProperties record as base fields, then bounds through a QuadWriter, then an
 * unsigned 32-bit data length. The data is written as tags only when that length is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.ControlProperties;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ConditionalDataRecordWriter extends RecordCodec
{
    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ControlProperties colorRecord = (ControlProperties) record;
        new QuadWriter().write(recordWriter, colorRecord.getBounds());
        recordWriter.writeUInt32(colorRecord.getDataLength() & 0xFFFFFFFFL);
        // The length from getDataLength, not the array itself, decides whether the tags are
        // written; a length of 0 ends the record right after the length word.
        if ((colorRecord.getDataLength() & 0xFFFFFFFFL) > 0)
        {
            ArrayWriters.writeTags(recordWriter, colorRecord.getData());
        }

        return true;
    }

}
