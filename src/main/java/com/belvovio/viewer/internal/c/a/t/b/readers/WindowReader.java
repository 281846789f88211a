/*
 * Reads an origin point as two ints, X then Y, into a new record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.OriginRecord;

public class WindowReader {

    /**
     * Reads an origin point.
     *
     * @param reader RecordReader
     */
    public static OriginRecord readWindow(RecordReader reader) {
        OriginRecord origin = new OriginRecord();
        origin.setOriginX(reader.readInt());
        origin.setOriginY(reader.readInt());
        return origin;
    }
}
