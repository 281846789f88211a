package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.OffsetRecord;

public class ObjectReader {

    /**
     * Reads X, Y and Z offsets.
     *
     * @param reader RecordReader
     */
    public static OffsetRecord readObject(RecordReader reader) {
        OffsetRecord offset = new OffsetRecord();
        offset.setXOffset(reader.readInt()); // X-offset
        offset.setYOffset(reader.readInt()); // Y-offset
        offset.setZOffset(reader.readInt()); // Z-offset
        return offset;
    }
}
