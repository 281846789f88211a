/*
 * Writes a linear gradient brush in a set order: flags, wrap mode, a rectangle, start and end
 * colours, two reserved ints and the optional blend data.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class LinearGradientBrushWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {

        LinearGradientBrush2 lgb = (LinearGradientBrush2) obj;
        writer.writeUInt(lgb.getBrushDataFlags() & 0xFFFFFFFFL);
        writer.writeUInt(lgb.getWrapMode() & 0xFFFFFFFFL);
        new ColorWriter().write(lgb.getRectF(), writer);
        new ByteQuadWriter().write(lgb.getStartColor(), writer);
        new ByteQuadWriter().write(lgb.getEndColor(), writer);
        writer.writeInt(lgb.getReserved1());
        writer.writeInt(lgb.getReserved2());

        // The same flags written first are given to the blend pattern writer, so the optional
        // entries match the bits in the header.
        BlendPatternWriter bz = new BlendPatternWriter(lgb.getBrushDataFlags());
        bz.write(lgb.getOptionalData(), writer);
    }
}
