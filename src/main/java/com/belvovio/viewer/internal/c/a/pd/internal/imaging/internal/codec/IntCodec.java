/*
 * Reads and writes 32-bit integers, either one at a time or as arrays whose length is not stored,
 * so callers supply the count when reading and record it themselves when writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.util.Arrays;

public final class IntCodec {
    private static final int INITIAL_CAPACITY = 1024;

    private IntCodec() {
    }

    /**
     * Returns values unchanged while index is in range, otherwise a copy doubled but capped at
     * count; for example, count 1500 gives 1024, then 1500.
     */
    private static int[] ensureCapacity(int[] values, int index, int count) {
        if (index < values.length) {
            return values;
        }
        return Arrays.copyOf(values, (int) Math.min(count, (long) values.length * 2));
    }

    public static int readInt(BinaryReader reader) {
        return reader.readInt32();
    }

    public static void writeInt(int value, BinaryWriter writer) {
        writer.writeInt32(value);
    }

    public static int[] readInts(int count, BinaryReader reader) {
        // Capped at 1024 at first, so a large count allocates only as values are read.
        int[] values = new int[Math.min(count, INITIAL_CAPACITY)];
        for (int index = 0; index < count; index++) {
            values = ensureCapacity(values, index, count);
            values[index] = reader.readInt32();
        }

        return values;
    }

    public static void writeInts(int[] values, BinaryWriter writer) {
        for (int i = 0; i < values.length; i++) {
            writer.writeInt32(values[i]);
        }
    }
}
