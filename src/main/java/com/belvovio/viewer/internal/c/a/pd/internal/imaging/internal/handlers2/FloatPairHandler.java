/*
 * Reads and writes a FloatPairRecord body of two 32-bit floats, first then second. decode wraps
 * the header, reads both values in order and returns the record through the array's first slot.
 * encode writes them back in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.FloatPairRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class FloatPairHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final FloatPairRecord value = new FloatPairRecord(recordArray[0]);
        // The two floats are read in stream order; swapping these calls would swap first and
        // second.
        value.setFirst(source.readFloat());
        value.setSecond(source.readFloat());
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final FloatPairRecord value = TypeHelper.cast(record, FloatPairRecord.class);
        // writeSingle is the write-side counterpart of readFloat, so the written bytes match what
        // decode expects.
        writer.writeSingle(value.getFirst());
        writer.writeSingle(value.getSecond());
    }
}
