/*
 * Writes a ColorTableEntry as four single bytes in the order red, green, blue, reserved.
 * CompositeWriter and RegionWriter embed it.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

public class RectLongWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        ColorTableEntry record = (ColorTableEntry) item;

        recordWriter.writeByte(record.getRed());
        recordWriter.writeByte(record.getGreen());
        recordWriter.writeByte(record.getBlue());
        recordWriter.writeByte(record.getReserved());
    }
}
