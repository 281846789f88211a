/*
 * Writes gradient fields in a set order: width, height, angle, blend switch, offsets and blend
 * count, origin, and the start and end points.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.GradientBrush;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class GradientBrushWriter extends NodeWriter {

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        GradientBrush gb=(GradientBrush)obj;
        writer.writeFloat(gb.getWidth());
        writer.writeFloat(gb.getHeight());
        writer.writeFloat(gb.getAngle());
        // The boolean is stored as a 4-byte int, 1 for true and 0 for false.
        writer.writeInt(gb .isBlendEnabled()?1:0);
        // Masking writes each int as its unsigned 32-bit value.
        writer.writeUInt(gb .getStartOffset()&0xffffffffL);
        writer.writeUInt(gb .getEndOffset()&0xffffffffL);
        writer.writeUInt(gb .getBlendCount()&0xffffffffL);
        writer.writeFloat(gb .getOriginX());
        writer.writeFloat(gb .getOriginY());
        PointWriter w1=new PointWriter();
        w1.write(gb.getStartPoint(),writer);
        PointWriter w2=new PointWriter();
        w2 .write(gb .getEndPoint(),writer);
    }
}
