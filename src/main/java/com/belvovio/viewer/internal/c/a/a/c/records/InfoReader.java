package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.ChunkRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Metafile information reader.
 */
class InfoReader {
    /**
     * Reads metafile information.
     *
     * @param reader Metafile reader.
     * @return Metafile information record.
     */
    public static ChunkRecord readInfo(StreamReader2 reader) {
        ChunkRecord record = new ChunkRecord();
        record.setId(reader.readInt());
        record.setHeader(PathReader2.readPath(reader));
        return record;
    }
}
