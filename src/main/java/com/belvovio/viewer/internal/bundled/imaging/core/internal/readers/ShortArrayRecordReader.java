/*
 * Reads a count-prefixed list of unsigned 16-bit values into an ArrayRecord. The list is then
 * stored as a plain array in the cache's dash pattern table. The untagged form and tag 1 of the
 * tagged form share the same layout.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class ShortArrayRecordReader extends RecordReaderBase implements RecordHandler<ArrayRecord> {

    @Override
    public final void readValue(StreamContext ctx, ArrayRecord record) {
        readShortArray(ctx, record);
    }

    @Override
    public final void readTagged(StreamContext ctx, ArrayRecord record, byte marker, int size) {
        if (marker == 1) {
            readShortArray(ctx, record);
        }
    }

    @Override
    public final void store(StreamContext ctx, ArrayRecord record, int ndx) {
        // toArray is called at store time, so the cache holds the values collected during the
        // read.
        ctx.getCache().getDashPatterns().set(ndx & 0xffff, record.toArray());
    }

    private void readShortArray(StreamContext ctx, ArrayRecord record) {
        PrecisionReader rdr = ctx.getReader();
        int count = rdr.readUInt16();
        int[] res = new int[]{count};
        // clampCount can replace the count because it is passed inside an array. With divisor 2, a
        // count of 500 with 300 bytes remaining becomes 150.
        clampCount(ctx, res, 2);
        count = res[0];
        // Each value is appended to the record, so a second tag 1 in the same record adds to the
        // list rather than replacing it.
        for (int i = 0; (i & 0xffff) < (count & 0xffff); i++) {
            int item = rdr.readUInt16() & 0xffff;
            record.add(item);
        }
    }
}
