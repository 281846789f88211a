/*
 * Writes dashed line data as an unsigned 32-bit count followed by the dash values as floats.
 * OptionsWriter uses it for mask bit 8.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.DashedLineData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class StyleWriter extends NodeWriter {
    public StyleWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        DashedLineData entity = (DashedLineData) source;
        writer.writeUInt(entity.getDashedLineDataSize() & 0xffffffffL);
        PrimitiveArrayWriter.writeFloats(entity.getDashedLineData(), writer);
    }

}
