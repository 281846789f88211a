/*
 * Writes the common brush header, a 32-bit flag word and a wrap mode, then hands the rest of the
 * record to a size-bounded writer.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.writers;

import com.belvovio.viewer.internal.brush.BrushData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BrushDataWriter extends NodeWriter {
    private final int recordSize;

    public BrushDataWriter(int recordSz) {
        recordSize = recordSz;
    }

    @Override
    public void write(SizedRecord obj, RecordWriter writer) {
        BrushData brush = (BrushData) obj;
        // Masking turns the int into its unsigned 32-bit value, so a flag word of -1 is written as
        // 4294967295.
        writer.writeUInt(brush.getBrushDataFlags() & 0xFFFFFFFFL);
        writer.writeInt((int) brush.getWrapMode());

        // The 8 subtracted covers the flag and wrap-mode fields above, so a record size of 40
        // leaves 32 for the optional data.
        SizedWriter sw = new SizedWriter(brush.getBrushDataFlags(), recordSize - 8);
        sw.write(brush.getOptionalData(), writer);
    }
}
