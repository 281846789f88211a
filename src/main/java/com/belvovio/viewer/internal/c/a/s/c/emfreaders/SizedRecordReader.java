/*
 * Reads a region object framed by an Int32 byte size. It checks that the object did not read past
 * that size and skips any bytes it left unread, so the stream ends just after the frame.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.WrapperRecord;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class SizedRecordReader {
    public static WrapperRecord readSizedRecord(BinaryReader binaryReader) {
        WrapperRecord result = new WrapperRecord();
        result.setSize(binaryReader.readInt32());
        // The position is taken after the size field, so the declared size covers only the object
        // bytes and not the size field itself.
        long pos = binaryReader.getBaseStream().getPosition();
        result.setWrapper(RegionObjectReader.readRegionObject(binaryReader));

        int readed = (int)(binaryReader.getBaseStream().getPosition() - pos);
        // Reading past the declared size is an error, since the skip below would then be negative.
        // For example, a size of 20 with 12 bytes read skips 8.
        if (result.getSize() < readed) {
            throw new RenderException("Readed more bytes than the object size.");
        }
        // Bytes of the declared size that the object data left unread are skipped.
        binaryReader.getBaseStream().seek(result.getSize() - readed, 1);

        return result;
    }
}
