/*
 * Writes a BitmapRecord as four signed 16-bit geometry fields, a flags byte and the raw data
 * bytes. write first checks the data length against a computed size. writeBitmapData writes the
 * same fields without that check.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.UnsupportedMetafileException;
import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;

public class BitmapWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        BitmapRecord record = (BitmapRecord) item;

        recordWriter.writeInt16(record.getXOrigin());
        recordWriter.writeInt16(record.getYOrigin());
        recordWriter.writeInt16(record.getXExtent());
        recordWriter.writeInt16(record.getYExtent());
        recordWriter.writeByte(record.getFlags());

        // each scan line is padded to a 16-bit boundary
        int bytesPerRow = ((record.getYOrigin() * (record.getReserved() & 0xFF) + 15) >> 4 << 1) * record.getXExtent();
        // Example: YOrigin 10 and reserved 1 give (10+15)>>4 = 1, then <<1 = 2, and times an
        // XExtent of 4 the result is 8. The data must then be exactly 8 bytes. The throw happens
        // after the header fields and flags are already in the stream.
        if (record.getData().length != bytesPerRow)
            throw new UnsupportedMetafileException("Invalid Bits length.");

        recordWriter.writeBytes(record.getData());
    }

    /**
     * No length check is done here, so data of any length is written as given.
     */
    public final void writeBitmapData(BinaryWriter recordWriter, BitmapRecord r) {
        recordWriter.writeInt16(r.getXOrigin());
        recordWriter.writeInt16(r.getYOrigin());
        recordWriter.writeInt16(r.getXExtent());
        recordWriter.writeInt16(r.getYExtent());
        recordWriter.writeByte(r.getFlags());

        recordWriter.writeBytes(r.getData());
    }
}
