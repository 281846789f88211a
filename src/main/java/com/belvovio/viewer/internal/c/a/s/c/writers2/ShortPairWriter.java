/*
 * Writes a Point16 as two signed 16-bit values, X then Y. CompositeWriter uses it for a pen's
 * ratio.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;

public class ShortPairWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        Point16 record = (Point16) item;
        recordWriter.writeInt16(record.getX());
        recordWriter.writeInt16(record.getY());
    }
}
