package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.TransformRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Page trailer reader.
 */
public class TrailerReader {
    /**
     * Reads the page trailer.
     *
     * @param reader Metafile reader.
     * @return Page trailer.
     */
    public static TransformRecord readTrailer(StreamReader2 reader) {
        TransformRecord trailer = new TransformRecord();
        trailer.setMajor(reader.readInt());
        trailer.setMinor(reader.readInt());
        trailer.setPatch(reader.readInt());
        return trailer;
    }
}
