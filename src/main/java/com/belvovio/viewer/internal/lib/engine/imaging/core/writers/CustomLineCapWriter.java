/*
 * Writes a custom line cap as fixed fields in a set order: flags, base cap, inset, stroke caps and
 * join, miter limit, width scale and two hot spots. The optional trailing data is shaped by the
 * same data flags.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.CustomLineCap;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CustomLineCapWriter extends NodeWriter {
    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        final CustomLineCap dt = (CustomLineCap) obj;
        // Each masked field is written as an unsigned 32-bit value, so -1 becomes 4294967295.
        writer.writeUInt(dt.getDataFlags() & 0xffffffffL);
        writer.writeUInt(dt.getBaseCap() & 0xffffffffL);
        writer.writeFloat(dt.getBaseInset());
        writer.writeUInt(dt.getStrokeStartCap() & 0xffffffffL);
        writer.writeUInt(dt.getStrokeEndCap() & 0xffffffffL);
        writer.writeUInt(dt.getStrokeJoin() & 0xffffffffL);
        writer.writeFloat(dt.getStrokeMiterLimit());
        writer.writeFloat(dt.getWidthScale());

        new PointWriter().write(dt.getFillHotSpot(), writer);

        new PointWriter().write(dt.getStrokeHotSpot(), writer);

        // The data flags written first are passed on, so the optional parts that follow match the
        // bits a reader has already seen.
        final TwoPartDataWriter optionsWriter = new TwoPartDataWriter(dt.getDataFlags());
        optionsWriter.write(dt.getOptionalData(), writer);
    }
}
