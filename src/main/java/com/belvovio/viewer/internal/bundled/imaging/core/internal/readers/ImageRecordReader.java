/*
 * Reads path descriptors followed by one coordinate into a ScalarValue. The value is stored in the
 * cache palette at the index masked to 16 bits.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class ImageRecordReader extends RecordReaderBase implements RecordHandler<ScalarValue> {

    @Override
    public final void readValue(StreamContext ctx, ScalarValue record) {
        // The divisor 5 caps the segment count at the remaining bytes divided by 5. For example,
        // 100 claimed segments with 400 bytes left are cut to 80.
        record.setDescriptors(readDescriptors(ctx, 5));
        record.setValue(ctx.getReader().readCoordinate());
    }

    @Override
    public final void readTagged(StreamContext ctx, ScalarValue record, byte marker, int size) {
        if (marker == 1) {
            // The tagged form uses the divisor 9, so the same 400 remaining bytes allow at most 44
            // segments.
            record.setDescriptors(readDescriptors(ctx, 9));
            record.setValue(ctx.getReader().readCoordinate());
        }
    }

    @Override
    public final void store(StreamContext ctx, ScalarValue record, int ndx) {
        ctx.getCache().getPalette().set(ndx & 0xffff, record);
    }
}
