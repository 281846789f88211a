/*
 * Reads three ints, left, top and right, in that order; no fourth value is read, so the stream
 * advances by exactly three ints.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.TransformRecord;

public class ShortRecordReader {

    public static TransformRecord read(StreamReader2 reader) {
        final TransformRecord result = new TransformRecord();
        result.setLeft(reader.readInt());
        result.setTop(reader.readInt());
        result.setRight(reader.readInt());
        return result;
    }
}
