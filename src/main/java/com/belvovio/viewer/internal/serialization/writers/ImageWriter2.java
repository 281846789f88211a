/*
 * Writes gradient-style brush data: flags, wrap mode, center color and point, a counted list of
 * surrounding colors, boundary data, and optional data that depends on the flags.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.BrushData2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ImageWriter2 extends NodeWriter {
    public ImageWriter2() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        BrushData2 entity = (BrushData2) source;
        writer.writeUInt(entity.getBrushFlags() & 0xffffffffL);
        writer.writeUInt(entity.getWrapMode() & 0xffffffffL);
        new ByteQuadWriter().write(entity.getCenterColor(), writer);
        new PointWriter().write(entity.getCenterPoint(), writer);
        // The count is written apart from the colors array and is not checked against its length.
        writer.writeUInt(entity.getSurroundingColorCount() & 0xffffffffL);
        RecordArrayWriters.writeRowRecords(entity.getSurroundingColors(), writer);
        // Bit 0 of the brush flags chooses the boundary writer. When set, StreamWriter2 writes a
        // size prefix and a path. When clear, ANSI_ENCODING is used.
        if ((entity.getBrushFlags() & 1L) == 1) {
            new StreamWriter2().write(entity.getBoundaryData(), writer);
        } else {
            new ANSI_ENCODING().write(entity.getBoundaryData(), writer);
        }

        // AllocatorFactory receives the whole flags value, so the flags also decide which optional
        // data follows.
        new AllocatorFactory(entity.getBrushFlags()).write(entity.getOptionalData(), writer);
    }

}
