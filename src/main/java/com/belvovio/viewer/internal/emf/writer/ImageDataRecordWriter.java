/*
 * Serializes a PolyPolygonRecord2 as base fields, then bounds through a QuadWriter, then a 32-bit
 * flags word. Its points are written as entries only when that word is non-zero.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.serialization.ArrayWriters;
import com.belvovio.viewer.internal.core.graphics.shared.common.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord2;

public class ImageDataRecordWriter extends RecordCodec
{

    @Override
    public boolean write(DocumentObject record, RecordWriter recordWriter)
    {
        writeFields(record, recordWriter);
        PolyPolygonRecord2 imageRecord = (PolyPolygonRecord2) record;
        new QuadWriter().write(recordWriter, imageRecord.getBounds());
        recordWriter.writeUInt32(imageRecord.getFlags() & 0xFFFFFFFFL);
        // The flags value itself gates the points: any non-zero value, such as 1 or 0x80000000
        // after masking, writes them, while 0 ends the record after the flags word.
        if ((imageRecord.getFlags() & 0xFFFFFFFFL) > 0)
        {
            ArrayWriters.writeEntries(recordWriter, imageRecord.getPoints());
        }
        return true;
    }

}
