/*
 * Writes a BoundsRecord as four signed 16-bit values in the order X1, Y1, X2, Y2. BrushWriter uses
 * it to write an image's palette.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.BoundsRecord;

public class ColorWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        BoundsRecord record = (BoundsRecord) item;

        recordWriter.writeInt16(record.getX1());
        recordWriter.writeInt16(record.getY1());
        recordWriter.writeInt16(record.getX2());
        recordWriter.writeInt16(record.getY2());
    }
}
