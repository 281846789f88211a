/*
 * Reads an object record whose first integer serves as its byte size, then image data. Afterwards
 * it moves the stream to the end of that declared size.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.model.ItemRecord;
import com.belvovio.viewer.internal.io7.RecordReader;

class ObjectRecordReader {
    public static ItemRecord readObjectRecord(RecordReader reader) {
        ItemRecord result = new ItemRecord();
        result.setIndex(reader.readInt32());

        long initPos = reader.getBaseStream().getPosition();
        result.setItem(ImageDataReader2.readImageData(reader));
        // For example, with a size of 40 and 32 bytes read, 8 bytes are skipped; reading 41 bytes
        // would throw instead.
        int len = (int) (reader.getBaseStream().getPosition() - initPos);

        if ((len > result.getIndex())) {
            throw new FormatException2("Readed more bytes than the object size.");
        }
        // Bytes of the declared size that the object data left unread are skipped.
        reader.getBaseStream().seek(result.getIndex() - len, 1);
        return result;
    }
}
