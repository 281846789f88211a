package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.OffsetRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Offset reader.
 */
public class OffsetReader {
    /**
     * Reads the offset.
     *
     * @param reader Metafile reader.
     * @return Offset.
     */
    public static OffsetRecord readOffset(StreamReader2 reader) {
        OffsetRecord record = new OffsetRecord();
        record.setDx(reader.readFloat());
        record.setDy(reader.readFloat());
        return record;
    }
}
