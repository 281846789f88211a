/*
 * Reads and writes a point pair as two int32 values, first then second, into a PointPairRecord.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PointPairRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Point-pair codec: two signed 32-bit values.
 */
public final class PointPairCodec {

    /**
     * Reads a point pair.
     */
    public static PointPairRecord readPointPair(BinaryReader reader) {

        PointPairRecord pairRecord = new PointPairRecord();
        // writePointPair uses the same order, so the fields must stay in this sequence for records
        // to round-trip.
        pairRecord.setFirst(reader.readInt32());
        pairRecord.setSecond(reader.readInt32());
        return pairRecord;
    }

    /**
     * Writes a point pair.
     */
    public static void writePointPair(PointPairRecord pair, BinaryWriter writer) {
        writer.writeInt32(pair.getFirst());
        writer.writeInt32(pair.getSecond());
    }

    private PointPairCodec() {

    }
}
