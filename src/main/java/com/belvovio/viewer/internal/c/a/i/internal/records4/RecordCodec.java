/*
 * Reads three consecutive 32-bit integers into an IntTriple in first, second, third order; it
 * consumes 12 bytes and provides no writer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.IntTriple;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class RecordCodec {
    private RecordCodec() {
    }

    public static IntTriple readRecord(BinaryReader reader) {
        IntTriple record = new IntTriple();
        record.setFirst(reader.readInt32());
        record.setSecond(reader.readInt32());
        record.setThird(reader.readInt32());
        return record;
    }
}
