/*
 * Writes a rectangle with short coordinates as four shorts with no header or count, in the order
 * x, y, width, height.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RectWriter extends NodeWriter {
    public RectWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        ShortRectangle entity = (ShortRectangle) source;
        writer.writeShort(entity.getX());
        writer.writeShort(entity.getY());
        writer.writeShort(entity.getWidth());
        writer.writeShort(entity.getHeight());
    }

}
