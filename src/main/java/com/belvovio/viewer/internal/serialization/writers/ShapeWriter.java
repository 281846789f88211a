/*
 * Writes a solid brush as its single color, four bytes through ByteQuadWriter in blue, green, red,
 * alpha order.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.brush.SolidBrush2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ShapeWriter extends NodeWriter {
    public ShapeWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        SolidBrush2 entity = (SolidBrush2) source;
        new ByteQuadWriter().write(entity.getColor(), writer);
    }

}
