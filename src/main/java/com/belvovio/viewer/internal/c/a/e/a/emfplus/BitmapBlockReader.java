/*
 * Reads a bitmap block that may span several calls. Without an earlier block it reads two 32-bit
 * header values and allocates a buffer for the rest of the data. With an earlier block it writes
 * more bytes into that block's existing buffer.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.e.a.structures.LinkedItem;

class BitmapBlockReader {

    private final LinkedItem bitmap;

    private final int offset;

    private final int length;

    public BitmapBlockReader(final LinkedItem bitmap, final int offset, final int length) {
        this.bitmap = bitmap;
        this.offset = offset;
        this.length = length;
    }

    public final LinkedItem readBitmapBlock(final BinaryReader binaryReader) {

        LinkedItem bitmapBlock;
        int dataOffset;
        if (this.bitmap == null) {
            // The two readInt32 header values take 8 bytes. With offset 100 and length 1000, the
            // buffer holds 992 bytes and 92 bytes are read now.
            int headersLength = 8;
            bitmapBlock = new LinkedItem();
            bitmapBlock.setX(binaryReader.readInt32());
            bitmapBlock.setY(binaryReader.readInt32());
            dataOffset = this.offset - headersLength;
            int dataLength = this.length - headersLength;
            ByteBuffer2 byteBuffer2 = new ByteBuffer2(dataLength);
            bitmapBlock.setNext(byteBuffer2);
        } else {
            bitmapBlock = this.bitmap;
            dataOffset = this.offset;
        }

        if (bitmapBlock.getNext().write(binaryReader.readBytes(dataOffset))) {

        }

        return bitmapBlock;
    }
}
