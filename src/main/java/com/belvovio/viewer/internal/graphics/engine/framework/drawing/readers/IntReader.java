/*
 * Helpers that read one 32-bit integer or a counted run of them.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;

public class IntReader {

    public static int readInt(BinaryReader reader) {
        int value = reader.readInt32();
        return value;
    }

    public static int[] readIntArray(int count, BinaryReader reader) {
        // A count of zero yields an empty array, and a negative count throws
        // NegativeArraySizeException.
        int[] values = new int[count];
        for (int i = 0; i < values.length; i++) {
            values[i] = reader.readInt32();
        }

        return values;
    }
}
