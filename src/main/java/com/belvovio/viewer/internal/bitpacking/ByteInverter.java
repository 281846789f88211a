/*
 * Inverts pixel bytes in place, replacing each byte b of every column's bitsPerPixel / 8 bytes
 * with 255 - b, so 0x30 becomes 0xCF.
 */
package com.belvovio.viewer.internal.bitpacking;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class ByteInverter extends PredictorBase {

    /**
     * Bytes handled per column; integer division drops any partial byte, so 12 bits per pixel
     * inverts only 1 byte.
     */
    private final int bytesPerRow;

    public ByteInverter(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        bytesPerRow = bitsPerPixel / 8;
    }

    @Override
    protected void predictRow(int[] outputOffset, ByteBuffer2 sourceBuffer, int sourceOffset,
                              int sourceStride, int columnsCount) {

        for (int i = 0; i < columnsCount; i++) {
            for (int currentOffset = 0; currentOffset < bytesPerRow; ++currentOffset) {
                sourceBuffer.writeByte(sourceOffset + currentOffset, (byte) (255 - (sourceBuffer.readByte(sourceOffset + currentOffset) & 0xFF)));
            }

            sourceOffset += bytesPerRow;
        }

        outputOffset[0] += columnsCount;
    }
}
