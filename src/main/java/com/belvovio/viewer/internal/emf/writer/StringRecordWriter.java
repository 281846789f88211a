/*
 * Serializes a PointRecord as the inherited base fields, then an unsigned 32-bit index, then its
 * color through an IndexedColorWriter instance.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.IndexedColorWriter;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.graphics.shared.common.records.PointRecord;

public class StringRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        PointRecord pointRecord = (PointRecord) record;
        recordWriter.writeUInt32(pointRecord.getIndex() & 0xFFFFFFFFL);
        // Here a single color goes through a new IndexedColorWriter's write method, while
        // OffsetDataRecordWriter uses the static writeSwappedColors for its index array.
        new IndexedColorWriter().write(recordWriter, pointRecord.getColor());
        return true;
    }

}
