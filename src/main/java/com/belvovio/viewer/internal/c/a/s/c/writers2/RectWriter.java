/*
 * Writes a ColorRecord as four single bytes in the order alpha, blue, green, red. SeekingWriter
 * writes one of these per item.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorRecord;

public class RectWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        ColorRecord record = (ColorRecord) item;
        recordWriter.writeByte(record.getAlpha());
        recordWriter.writeByte(record.getBlue());
        recordWriter.writeByte(record.getGreen());
        recordWriter.writeByte(record.getRed());
    }
}
