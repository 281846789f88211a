/*
 * Writes a FloatRectangle as four floats with no header or count, in the fixed order x, y, width,
 * height. A reader depends on that order.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ColorWriter extends NodeWriter {
    public ColorWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        FloatRectangle entity = (FloatRectangle) source;
        writer.writeFloat(entity.getX());
        writer.writeFloat(entity.getY());
        writer.writeFloat(entity.getWidth());
        writer.writeFloat(entity.getHeight());
    }

}
