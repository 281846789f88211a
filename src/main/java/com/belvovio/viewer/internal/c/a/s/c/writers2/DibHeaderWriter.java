/*
 * Writes a BitmapInfoHeader field by field, 40 bytes in all. Width, height and the two resolutions
 * are signed 32-bit values. Planes and bit count are unsigned 16-bit values. The size,
 * compression, image size and both color counts are unsigned 32-bit values.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapInfoHeader;

public class DibHeaderWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        BitmapInfoHeader record = (BitmapInfoHeader) item;

        // RecordSerializer.writeRecord picks this writer when the header size is not 12.
        // writeDataBlock writes the same field sequence inline.
        recordWriter.writeUInt32(record.getSize() & 0xffffffffL);
        recordWriter.writeInt32(record.getWidth());
        recordWriter.writeInt32(record.getHeight());
        recordWriter.writeUInt16(record.getPlanes() & 0xffff);
        recordWriter.writeUInt16(record.getBitCount() & 0xffff);
        recordWriter.writeUInt32(record.getCompression() & 0xffffffffL);
        recordWriter.writeUInt32(record.getImageSize() & 0xffffffffL);
        recordWriter.writeInt32(record.getXPelsPerMeter());
        recordWriter.writeInt32(record.getYPelsPerMeter());
        recordWriter.writeUInt32(record.getColorUsed() & 0xffffffffL);
        recordWriter.writeUInt32(record.getColorImportant() & 0xffffffffL);
    }
}
