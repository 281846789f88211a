/*
 * Serializes an ImageRecord as base fields, then bounds through a QuadWriter, then an unsigned
 * 32-bit data size. Its segments go through ArrayWriters only when that size is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.ImageRecord;

public class ImageRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        ImageRecord imageSegmentRecord = (ImageRecord) record;
        new QuadWriter().write(recordWriter, imageSegmentRecord.getBounds());
        recordWriter.writeUInt32(imageSegmentRecord.getDataSize() & 0xFFFFFFFFL);
        // The masked comparison treats a negative int size as a large unsigned value, so -1 still
        // counts as non-zero and the segments are written.
        if ((imageSegmentRecord.getDataSize() & 0xFFFFFFFFL) > 0)
        {
            ArrayWriters.writeSegments(recordWriter, imageSegmentRecord.getSegments());
        }
        return true;
    }

}
