package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads primitive values from streams.
 */
public class PrimitiveReader {

    /**
     * Reads int value.
     *
     * @param reader The binary reader.
     * @return Returns int value.
     */
    public static int readInt(InputStreamReader2 reader) {
        return reader.readInt();
    }

    /**
     * Reads int array.
     *
     * @param count  The count of int values to read.
     * @param reader The binary reader.
     * @return Returns int array.
     */
    public static int[] readIntArray(int count, InputStreamReader2 reader) {
        int[] values = new int[count];

        for (int i = 0; i < values.length; i++) {
            values[i] = reader.readInt();
        }

        return values;
    }
}
