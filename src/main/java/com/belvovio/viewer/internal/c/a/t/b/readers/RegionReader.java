package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.Dimensions;

public class RegionReader {

    /**
     * Reads a width and a height.
     *
     * @param reader RecordReader
     */
    public static Dimensions readSegment(RecordReader reader) {
        Dimensions computed = new Dimensions();
        computed.setWidth(reader.readInt()); // Width
        computed.setHeight(reader.readInt()); // Height
        return computed;
    }
}
