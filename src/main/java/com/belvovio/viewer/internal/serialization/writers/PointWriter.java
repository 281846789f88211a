/*
 * Writes a floating-point point as two floats, x then y, with no header. ImageWriter2 uses it for
 * the center point.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PointWriter extends NodeWriter {
    public PointWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        PointFData entity = (PointFData) source;
        writer.writeFloat(entity.getPointX());
        writer.writeFloat(entity.getPointY());
    }

}
