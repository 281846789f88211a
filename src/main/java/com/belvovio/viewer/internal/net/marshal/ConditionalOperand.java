/*
 * Serializes a ByteRecord body: unsigned count, 32-bit style, a brush color, then a final value
 * written as a rectangle or a color depending on flag 14.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;
import com.belvovio.viewer.internal.serialization.writers.RectWriter;

public class ConditionalOperand extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        ByteRecord byteRecord = (ByteRecord) record;
        BinaryWriter writer = new BinaryWriter(outputStream);

        writer.writeUInt32(byteRecord.getCount() & 0xFFFFFFFFL);
        writer.writeInt32(byteRecord.getStyle());
        // The brush color always uses ColorWriter, whatever the flag that governs the last field.
        new ColorWriter().write(byteRecord.getBrushColor(), writer);

        // Only the encoding of getRectOrColor varies; the fields before it keep a fixed layout.
        if (byteRecord.isFlag14()) {
            new RectWriter().write(byteRecord.getRectOrColor(), writer);
        } else {
            new ColorWriter().write(byteRecord.getRectOrColor(), writer);
        }
    }
}
