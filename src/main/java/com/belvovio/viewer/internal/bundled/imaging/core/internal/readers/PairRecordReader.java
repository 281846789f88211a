/*
 * Reads a cap byte and a join byte into a StrokeCapJoin. In 16-bit mode the pair is read directly;
 * in 32-bit mode it comes from tag 1. The record is then stored in the cache's cap/join table at
 * the index masked to 16 bits.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.drawing.model2.StrokeCapJoin;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class PairRecordReader extends RecordReaderBase implements RecordHandler<StrokeCapJoin> {

    @Override
    public final void readValue(StreamContext ctx, StrokeCapJoin record) {
        readBytePair(ctx, record);
    }

    @Override
    public final void readTagged(StreamContext ctx, StrokeCapJoin record, byte marker, int size) {
        // Any other tag leaves the record unchanged, and readRecords seeks past it using its size
        // field.
        if (marker == 1) {
            readBytePair(ctx, record);
        }
    }

    @Override
    public final void store(StreamContext ctx, StrokeCapJoin record, int ndx) {
        ctx.getCache().getCapJoins().set(ndx & 0xffff, record);
    }

    private static void readBytePair(StreamContext ctx, StrokeCapJoin record) {
        // The cap byte comes before the join byte in the stream. Both are stored as raw signed
        // bytes without masking.
        record.setCap(ctx.getReader().readByte());
        record.setJoin(ctx.getReader().readByte());
    }
}
