/*
 * Reads four 16-bit samples per pixel, red, green, blue and alpha, in the byte order chosen at
 * construction. It repacks them unchanged into one long per pixel, with alpha in bits 48-63, red
 * in 32-47, green in 16-31 and blue in 0-15.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Rgba16Reader extends PaddedRasterStream {

    /**
     * Step between pixels; the eight sample bytes are always read at offsets 0 to 7.
     */
    private final int bytesPerPixel;
    /**
     * True only for the byte order value 0x4949; anything else reads big-endian.
     */
    private final boolean littleEndian;

    public Rgba16Reader(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle, int byteOrder) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        long[] resultBuffer = TypeHelper.cast(targetBuffer, long[].class);
        boolean isLittleEndian = littleEndian;

        for (int i = 0; i < columnsCount; i++) {
            int redComponent;
            int greenComponent;
            int blueComponent;
            int alphaComponent;

            if (isLittleEndian) {
                // Little-endian pairs put the high byte second: bytes 0x34 0x12 make 0x1234.
                redComponent = ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset) & 0xFF);
                greenComponent = ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 2) & 0xFF);
                blueComponent = ((sourceBuffer.readByte(sourceOffset + 5) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 4) & 0xFF);
                alphaComponent = ((sourceBuffer.readByte(sourceOffset + 7) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 6) & 0xFF);
            } else {
                // Big-endian pairs put the high byte first: bytes 0x12 0x34 make 0x1234.
                redComponent = ((sourceBuffer.readByte(sourceOffset) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 1) & 0xFF);
                greenComponent = ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 3) & 0xFF);
                blueComponent = ((sourceBuffer.readByte(sourceOffset + 4) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 5) & 0xFF);
                alphaComponent = ((sourceBuffer.readByte(sourceOffset + 6) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 7) & 0xFF);
            }

            // Every sample is within 0..65535, so the long shifts and OR never overlap or carry
            // sign bits.
            resultBuffer[targetOffset[0]++] =
                    ((long) alphaComponent << 48) | ((long) redComponent << 32) |
                    ((long) greenComponent << 16) | blueComponent;

            sourceOffset += bytesPerPixel;
        }
    }
}
