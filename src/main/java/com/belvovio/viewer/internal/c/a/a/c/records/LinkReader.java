/*
 * Reads an int index and then hands the stream to ExtendedReader for the linked data, so the index
 * always comes before the link.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.RefLinkRecord;

class LinkReader {

    public static RefLinkRecord read(StreamReader2 reader) {
        final RefLinkRecord result = new RefLinkRecord();
        result.setIndex(reader.readInt());
        result.setLink(ExtendedReader.readExtended(reader));
        return result;
    }
}
