/*
 * Decodes pixels whose four bytes are per-channel differences from the previous pixel in the row,
 * summing them modulo 256 and packing the totals into ARGB ints. The sums live in four fields, so
 * decodePixels and onRowChunk, called for successive pieces of a row, continue from where the last
 * piece stopped. onRowChunk advances the sums without writing output, and onRowStart zeroes them
 * so a row's first pixel is its own deltas.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ByteDeltaArgbDecoder extends PixelInt32Decoder {

    /**
     * Last decoded channel values of the current row, stored as bytes and read back with & 0xFF.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;
    private byte alphaSum;

    public ByteDeltaArgbDecoder(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        int[] resultBuffer = TypeHelper.cast(targetBuffer, int[].class);
        int redComponent = redSum & 0xFF;
        int greenComponent = greenSum & 0xFF;
        int blueComponent = blueSum & 0xFF;
        int alphaComponent = alphaSum & 0xFF;

        for (int i = 0; i < columnsCount; i++) {
            // Source bytes are red, green, blue, alpha in that order; a previous red of 250 plus a
            // delta of 10 gives 260, which the byte cast and mask turn into 4.
            redComponent = (byte) ((sourceBuffer.readByte(sourceOffset) & 0xFF) + redComponent) & 0xFF;
            greenComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) + greenComponent) & 0xFF;
            blueComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) + blueComponent) & 0xFF;
            alphaComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) + alphaComponent) & 0xFF;

            // Packs alpha into bits 24-31, then red, green and blue below it.
            resultBuffer[targetOffset[0]++] = (alphaComponent << 24) | (redComponent << 16) | (greenComponent << 8) | blueComponent;

            sourceOffset += bytesPerPixel;
        }

        // Saved so the next call continues the same row.
        redSum = (byte) redComponent;
        greenSum = (byte) greenComponent;
        blueSum = (byte) blueComponent;
        alphaSum = (byte) alphaComponent;
    }

    @Override
    protected void onRowStart() {
        redSum = 0;
        greenSum = 0;
        blueSum = 0;
        alphaSum = 0;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 sourceBuffer, int sourceOffset,
                              int sourceStride, int columnsCount) {
        int redComponent = redSum & 0xFF;
        int greenComponent = greenSum & 0xFF;
        int blueComponent = blueSum & 0xFF;
        int alphaComponent = alphaSum & 0xFF;

        // Same accumulation as decodePixels without storing pixels, keeping the sums correct for
        // columns that are passed over.
        for (int i = 0; i < columnsCount; i++) {
            redComponent = (byte) ((sourceBuffer.readByte(sourceOffset) & 0xFF) + redComponent) & 0xFF;
            greenComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) + greenComponent) & 0xFF;
            blueComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) + blueComponent) & 0xFF;
            alphaComponent = (byte) ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) + alphaComponent) & 0xFF;

            sourceOffset += bytesPerPixel;
        }

        redSum = (byte) redComponent;
        greenSum = (byte) greenComponent;
        blueSum = (byte) blueComponent;
        alphaSum = (byte) alphaComponent;
    }
}
