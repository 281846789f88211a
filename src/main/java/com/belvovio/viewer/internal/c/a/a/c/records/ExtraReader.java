package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.PointRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Extra information reader.
 */
class ExtraReader {
    /**
     * Reads the extra information.
     *
     * @param reader Metafile reader.
     * @return Extra information record.
     */
    public static PointRecord readExtra(StreamReader2 reader) {
        PointRecord record = new PointRecord();
        record.setFlag(reader.readInt());
        record.setX(reader.readFloat());
        record.setY(reader.readFloat());
        return record;
    }
}
