/*
 * Writes hatch brush data: the hatch style as unsigned 32-bit, then the two colors through
 * ByteQuadWriter, four bytes each.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.HatchBrushData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class PairedWriter extends NodeWriter {
    public PairedWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        HatchBrushData entity = (HatchBrushData) source;
        writer.writeUInt(entity.getHatchStyle() & 0xffffffffL);
        // The foreground color is written before the background color, and a reader expects that
        // order.
        new ByteQuadWriter().write(entity.getForeColor(), writer);
        new ByteQuadWriter().write(entity.getBackColor(), writer);
    }

}
