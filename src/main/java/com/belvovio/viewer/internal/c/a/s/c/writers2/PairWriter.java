/*
 * Writes a Point2 as two signed 32-bit values, X then Y, 8 bytes in all, with no masking.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class PairWriter extends RecordWriter {
    
    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        Point2 record = (Point2) item;
        recordWriter.writeInt32(record.getX());
        recordWriter.writeInt32(record.getY());
    }
}
