/*
 * Reads six consecutive unsigned 16-bit identifiers into a LineStyleRecord. The untagged form and
 * tag 1 of the tagged form use the same layout. The record is then stored in the cache's line
 * style table at the index masked to 16 bits.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.drawing.model2.LineStyleRecord;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class SixValueRecordReader extends RecordReaderBase implements RecordHandler<LineStyleRecord> {

    @Override
    public final void readValue(StreamContext ctx, LineStyleRecord record) {
        readSixValues(ctx, record);
    }

    @Override
    public final void readTagged(StreamContext ctx, LineStyleRecord record, byte marker, int size) {
        // Tags other than 1 are skipped by readRecords through the record size.
        if (marker == 1) {
            readSixValues(ctx, record);
        }
    }

    @Override
    public final void store(StreamContext ctx, LineStyleRecord record, int ndx) {
        ctx.getCache().getLineStyles().set(ndx & 0xffff, record);
    }

    private static void readSixValues(StreamContext ctx, LineStyleRecord record) {
        PrecisionReader rdr = ctx.getReader();
        // The call order must match the stream layout exactly; swapping any two reads would shift
        // every identifier that follows.
        record.setLineStyleId(rdr.readUInt16());
        record.setScreenId(rdr.readUInt16());
        record.setColorId(rdr.readUInt16());
        record.setArrowHeadsId(rdr.readUInt16());
        record.setPenId(rdr.readUInt16());
        record.setDashArrayId(rdr.readUInt16());
    }
}
