/*
 * Reads two ints into an offset record, X first and Y second, so swapping the two calls would swap
 * the axes.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.OffsetRecord;

public class IntPairReader {

    public static OffsetRecord read(StreamReader2 reader) {
        final OffsetRecord result = new OffsetRecord();
        result.setOffsetX(reader.readInt());
        result.setOffsetY(reader.readInt());
        return result;
    }
}
