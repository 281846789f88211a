/*
 * Reads and writes 32-bit integers, singly or as arrays. The arrays carry no length prefix, so the
 * caller supplies the count on read.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class IntCodec {
    public static int readInt(BinaryReader reader) {
        return reader.readInt32();
    }

    public static void writeInt(int value, BinaryWriter writer) {
        writer.writeInt32(value);
    }

    /**
     * A length of zero reads nothing and returns an empty array. A negative length makes the array
     * allocation throw.
     */
    public static int[] readIntArray(int length, BinaryReader reader) {
        int[] result = new int[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = reader.readInt32();
        }
        return result;
    }

    /**
     * Only the elements are written, so the reader must learn the count some other way.
     */
    public static void writeIntArray(int[] value, BinaryWriter writer) {
        for (int i = 0; i < value.length; i++) {
            writer.writeInt32(value[i]);
        }
    }

    private IntCodec() {
    }
}
