/*
 * Writes blend factor data as an unsigned position count, then the positions array and the factors
 * array as floats.
 */
package com.belvovio.viewer.internal.serialization.writers;

import com.belvovio.viewer.internal.brush.BlendFactorData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.serialization.PrimitiveArrayWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class LinkWriter extends NodeWriter {
    public LinkWriter() {
        super();
    }

    public void write(SizedRecord source, RecordWriter writer) {
        BlendFactorData entity = (BlendFactorData) source;
        // One count comes before both arrays, so a reader expects each array to hold that many
        // floats. The arrays are written whatever their lengths.
        writer.writeUInt(entity.getPositionCount() & 0xffffffffL);
        PrimitiveArrayWriter.writeFloats(entity.getPositions(), writer);
        PrimitiveArrayWriter.writeFloats(entity.getFactors(), writer);
    }

}
