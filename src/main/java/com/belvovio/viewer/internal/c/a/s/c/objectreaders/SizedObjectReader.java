/*
 * Reads a custom end cap that declares its own byte size. It parses the base cap, measures how
 * many bytes that parse consumed, and fails when that exceeds the declared size.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.CustomEndCap;
import com.belvovio.viewer.internal.brush.LineCap;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SizedObjectReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        CustomEndCap obj = new CustomEndCap();
        obj.setCapSize(reader.readInt32());
        // Taken after the size field, so the size counts only the cap data that follows it.
        long startPos = reader.getBaseStream().getPosition();
        obj.setBaseCap((LineCap)(new FillStyleParser()).parse(reader));
        int readedLength = (int)(reader.getBaseStream().getPosition() - startPos);
        // For example, a declared size of 32 with 20 bytes read skips 12, and 36 bytes read
        // throws.
        if (obj.getCapSize() < readedLength) {
            throw new MetafileStateException("Readed more bytes than the object size.");
        } else {
            // Bytes of the declared size that the cap data left unread are skipped.
            reader.getBaseStream().seek(obj.getCapSize() - readedLength, 1);
            return obj;
        }
    }

}
