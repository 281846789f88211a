/*
 * Small helpers that read one int, or a counted run of ints, from a record reader.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;

public class StreamHelpers {
    public static int readInt(RecordReader reader) {
        return reader.readInt();
    }

    public static int[] readIntArray(int elementCount, RecordReader reader) {
        // A count of zero returns an empty array without reading; a negative count throws
        // NegativeArraySizeException.
        int[] elementValues = new int[elementCount];
        for (int i = 0; i < elementValues.length; i++) {
            int num = reader.readInt();
            elementValues[i] = num;
        }
        return elementValues;
    }
}
