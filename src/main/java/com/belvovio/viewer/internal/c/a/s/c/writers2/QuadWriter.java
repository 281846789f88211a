/*
 * Writes a Rect2 as four signed 32-bit values in the order left, top, right, bottom, 16 bytes in
 * all.
 */
package com.belvovio.viewer.internal.c.a.s.c.writers2;

import com.belvovio.viewer.internal.render.path.io.BinaryWriter;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class QuadWriter extends RecordWriter {

    public void write(BinaryWriter recordWriter, DeepCopyable item) {
        Rect2 record = (Rect2) item;

        recordWriter.writeInt32(record.getLeft());
        recordWriter.writeInt32(record.getTop());
        recordWriter.writeInt32(record.getRight());
        recordWriter.writeInt32(record.getBottom());
    }
}
