/*
 * Reads a FloatPairRecord payload of two floats, the first value then the second, and writes them
 * back in that order. The layout is the same 8 bytes PairHandler uses; only the record type
 * produced differs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.FloatPairRecord;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PointPairHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        // The typed record is built from the generic one in slot 0 and stored back into that slot
        // before true is returned.
        FloatPairRecord record = new FloatPairRecord(records[0]);
        record.setFirstValue(reader.readFloat());
        record.setSecondValue(reader.readFloat());
        records[0] = record;
        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        // Both floats are written in read order, so swapping these lines would swap the values on
        // a round trip.
        FloatPairRecord pd = TypeHelper.castTo(record, FloatPairRecord.class);
        writer.writeFloat(pd.getFirstValue());
        writer.writeFloat(pd.getSecondValue());
    }
}
