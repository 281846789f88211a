/*
 * Reads one bitmap payload into a RefRecord, either starting a new record or appending to one
 * passed in. The first call reads a two-integer prefix and creates the owner buffer. Later calls
 * pass that record back in, so each call adds its bytes to the same buffer.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RefRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class BitmapReader {
    private final RefRecord bitmap;
    private final int width;
    private final int height;

    public BitmapReader(RefRecord bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public final RefRecord readBitmap(BinaryReader binaryReader) {
        RefRecord result;
        int dataLength;
        // With no earlier record, two Int32 values come before the payload. Both given lengths are
        // reduced by 8 to account for them. For example, a width of 100 reads 92 data bytes, and a
        // height of 100 sizes the buffer at 92.
        if (this.bitmap == null) {
            result = new RefRecord();
            result.setCount(binaryReader.readInt32());
            result.setSize(binaryReader.readInt32());
            dataLength = this.width - 8;
            int bufferSize = this.height - 8;
            result.setOwner(new ByteBuffer2(bufferSize));
        } else {
            result = this.bitmap;
            // In a continuation call no prefix is read, so the whole width is payload.
            dataLength = this.width;
        }

        if (result.getOwner().append(binaryReader.readBytes(dataLength))) {
        }

        return result;
    }
}
