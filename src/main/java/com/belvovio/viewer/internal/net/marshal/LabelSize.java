/*
 * Writes a BitBltRecord body: destination rectangle, source rectangle, then an unsigned 32-bit
 * stack index.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitBltRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;

public class LabelSize extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        BitBltRecord bitBltRecord = (BitBltRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        // Both rectangles are encoded with ColorWriter, and the destination precedes the source.
        // Swapping these two calls swaps the fields a reader sees.
        new ColorWriter().write(bitBltRecord.getDestRect(), writer);
        new ColorWriter().write(bitBltRecord.getSrcRect(), writer);
        writer.writeUInt32(bitBltRecord.getStackIndex() & 0xFFFFFFFFL);
    }
}
