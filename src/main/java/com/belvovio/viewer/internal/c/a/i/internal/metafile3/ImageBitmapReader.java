/*
 * Builds a Gradient from one chunk of bytes, either starting a new one or appending to the one
 * passed in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FixedBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Gradient;

class ImageBitmapReader {
    private final Gradient bitmap;
    private final int offset;
    private final int limit;

    public ImageBitmapReader(Gradient bitmap, int offset, int limit) {
        this.bitmap = bitmap;
        this.offset = offset;
        this.limit = limit;
    }

    public final Gradient read(BinaryReader reader) {
        Gradient result;
        int chunkSize;
        // A null bitmap marks the first chunk, whose two int offsets take 8 bytes of the sizes;
        // offset 100 and limit 500 read 92 bytes into a buffer of capacity 492.
        if (bitmap == null) {
            result = new Gradient();
            result.setOffsetX(reader.readInt());
            result.setOffsetY(reader.readInt());
            chunkSize = offset - 8;
            int capacity = limit - 8;
            result.setBrush(new FixedBuffer(capacity));
        } else {
            // A later chunk appends offset bytes to the existing buffer, and limit is not used.
            result = bitmap;
            chunkSize = offset;
        }

        result.getBrush().append(reader.readBytes(chunkSize));
        return result;
    }
}
