/*
 * Reads and writes a clip record as three consecutive 32-bit integers: the count, then the first
 * and second values, with those two going through IntCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class IntPairCodec {
    private IntPairCodec() {
    }

    public static ClipRecord readIntPair(BinaryReader reader) {
        ClipRecord record = new ClipRecord();
        // The field order here and in writeIntPair must stay the same, because nothing in the
        // bytes labels them.
        record.setCount(reader.readInt32());
        record.setFirst(IntCodec.readInt(reader));
        record.setSecond(IntCodec.readInt(reader));

        return record;
    }

    public static void writeIntPair(ClipRecord record, BinaryWriter writer) {
        writer.writeInt32(record.getCount());
        IntCodec.writeInt(record.getFirst(), writer);
        IntCodec.writeInt(record.getSecond(), writer);
    }
}
