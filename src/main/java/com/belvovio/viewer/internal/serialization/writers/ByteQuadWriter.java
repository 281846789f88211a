/*
 * Writes an ARGB color as four single bytes.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ByteQuadWriter extends NodeWriter {
    public ByteQuadWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        ArgbColor entity = (ArgbColor) source;
        // The bytes go out in blue, green, red, alpha order, the reverse of the ARGB name, so a
        // reader must expect blue first.
        writer.writeByte(entity.getBlue());
        writer.writeByte(entity.getGreen());
        writer.writeByte(entity.getRed());
        writer.writeByte(entity.getAlpha());
    }

}
