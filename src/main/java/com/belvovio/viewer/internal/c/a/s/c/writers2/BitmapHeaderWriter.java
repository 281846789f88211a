/*
 * Writes a SizeRecord as a 12-byte header: an unsigned 32-bit size, then width, height, planes and
 * bit count as unsigned 16-bit values.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.SizeRecord;

public class BitmapHeaderWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        SizeRecord record = (SizeRecord) item;
        // Masking with 0xffffffffL widens the value to long and keeps its low 32 bits, so -1 is
        // written as 4294967295.
        recordWriter.writeUInt32(record.getSize() & 0xffffffffL);
        recordWriter.writeUInt16(record.getWidth() & 0xffff);
        recordWriter.writeUInt16(record.getHeight() & 0xffff);
        recordWriter.writeUInt16(record.getPlanes() & 0xffff);
        recordWriter.writeUInt16(record.getBitCount() & 0xffff);
    }
}
