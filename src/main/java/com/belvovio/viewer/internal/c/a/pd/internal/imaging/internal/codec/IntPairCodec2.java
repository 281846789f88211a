/*
 * Reads and writes two int32 values, first then second, into a List2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Int-pair codec: two signed 32-bit values.
 */
public final class IntPairCodec2 {

    /**
     * Reads an int pair.
     */
    public static List2 readIntPair(BinaryReader reader) {

        List2 pairRecord = new List2();
        // writeIntPair emits first before second, and PayloadCodec reads arrays of these pairs
        // back to back, so the order must not change.
        pairRecord.setFirst(reader.readInt32());
        pairRecord.setSecond(reader.readInt32());
        return pairRecord;
    }

    /**
     * Writes an int pair.
     */
    public static void writeIntPair(List2 pairRecord, BinaryWriter writer) {
        writer.writeInt32(pairRecord.getFirst());
        writer.writeInt32(pairRecord.getSecond());
    }

    private IntPairCodec2() {
    }
}
