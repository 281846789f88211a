/*
 * Reads three consecutive ints into a new record in first, second, third order, so the reader
 * advances by exactly three int reads.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.TripleRecord;

public class ArgbReader {

    public static TripleRecord read(StreamReader2 reader) {
        final TripleRecord result = new TripleRecord();
        result.setFirst(reader.readInt());
        result.setSecond(reader.readInt());
        result.setThird(reader.readInt());
        return result;
    }
}
