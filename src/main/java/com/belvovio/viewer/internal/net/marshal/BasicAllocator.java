/*
 * Writes a point body as two unsigned 32-bit values, X then Y, taken from a PointL record.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointL;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class BasicAllocator extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader rec, AsyncStream stream) {
        PointL pointL = (PointL) rec;
        BinaryWriter recordWriter = new BinaryWriter(stream);

        // Masking reinterprets negative coordinates as unsigned, so X = -5 goes out as 4294967291.
        recordWriter.writeUInt32(pointL.getPointX() & 0xFFFFFFFFL);
        recordWriter.writeUInt32(pointL.getPointY() & 0xFFFFFFFFL);
    }
}
