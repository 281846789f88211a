/*
 * Thin helpers over the reader's int read: one int, or an array of the given length filled in
 * stream order, which is empty for a length of zero.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;

public class PrimitiveReader {

    public static int readInt(StreamReader2 reader) {
        return reader.readInt();
    }

    public static int[] readIntArray(final int length, StreamReader2 reader) {
        int[] result = new int[length];
        for (int i = 0; i < result.length; i++)
            result[i] = reader.readInt();
        return result;
    }
}
