package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.BitWriter;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Header record reader.
 */
class HeaderReader {
    /**
     * Reads the header record.
     *
     * @param reader Metafile reader.
     * @return Header record.
     */
    public static BitWriter readHeader(StreamReader2 reader) {
        BitWriter header = new BitWriter();
        header.setValue(reader.readInt());
        return header;
    }
}
