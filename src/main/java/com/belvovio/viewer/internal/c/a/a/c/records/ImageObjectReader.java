/*
 * Reads a link record framed by a leading int size and checks that the extended data read after it
 * does not overrun that size.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.c.a.a.c.ba.LinkRecord;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.modules.core.documents.common.processing.ProcessingException;

class ImageObjectReader {
    public static LinkRecord readImageObject(StreamReader2 reader) {
        LinkRecord linkRecord = new LinkRecord();
        linkRecord.setIndex(reader.readInt());
        // The position is taken after the size field, so the measured count excludes the field
        // itself.
        long position = reader.getStream().getPosition();
        linkRecord.setLink(ExtendedReader.readExtended(reader));
        int position2 = (int) (reader.getStream().getPosition() - position);
        // Example: a declared size of 40 with 48 bytes consumed throws, while 32 bytes consumed
        // passes the check.
        if (linkRecord.getIndex() < position2) {
            throw new ProcessingException("Readed more bytes than the object size.");
        }
        // Bytes of the declared size that the object data left unread are skipped.
        reader.getStream().seek(linkRecord.getIndex() - position2, 1);
        return linkRecord;
    }
}
