/*
 * Decodes pixels made of four 16-bit per-channel differences, red, green, blue and alpha, summing
 * each channel modulo 65536 across the row and packing the totals into one long per pixel.
 * decodePixels writes pixels while onRowChunk only advances the sums. Both share the four sum
 * fields, so successive calls continue the same row. onRowStart resets the sums to zero, and the
 * byte order fixed at construction decides how each pair of bytes forms a sample.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DeltaRgba64Decoder extends PaddedRasterStream {

    /**
     * Bytes per pixel, used only as the step between pixels; the eight bytes of each pixel are
     * read at fixed offsets 0 to 7.
     */
    private final int bytesPerPixel;
    /**
     * True only for the byte order value 0x4949; any other value reads samples big-endian.
     */
    private final boolean littleEndian;

    /**
     * Running channel totals, each kept within 0..65535.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int alphaSum;

    public DeltaRgba64Decoder(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle, int byteOrder) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        long[] resultBuffer = TypeHelper.cast(targetBuffer, long[].class);
        int redComponent = redSum;
        int greenComponent = greenSum;
        int blueComponent = blueSum;
        int alphaComponent = alphaSum;

        boolean isLittleEndian = littleEndian;

        for (int i = 0; i < columnsCount; i++) {
            int redComp, greenComp, blueComp, alphaComp;

            if (isLittleEndian) {
                // Little-endian: the second byte of each pair is the high byte, so bytes 0x34 0x12
                // give 0x1234.
                redComp = ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset) & 0xFF);
                greenComp = ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 2) & 0xFF);
                blueComp = ((sourceBuffer.readByte(sourceOffset + 5) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 4) & 0xFF);
                alphaComp = ((sourceBuffer.readByte(sourceOffset + 7) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 6) & 0xFF);
            } else {
                // Big-endian: the first byte is the high byte, so bytes 0x12 0x34 give 0x1234.
                redComp = ((sourceBuffer.readByte(sourceOffset) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 1) & 0xFF);
                greenComp = ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 3) & 0xFF);
                blueComp = ((sourceBuffer.readByte(sourceOffset + 4) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 5) & 0xFF);
                alphaComp = ((sourceBuffer.readByte(sourceOffset + 6) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 7) & 0xFF);
            }

            // Masking wraps the sum: a total of 65000 plus a delta of 1000 is 66000, kept as 464.
            redComponent = (redComponent + redComp) & 0xFFFF;
            greenComponent = (greenComponent + greenComp) & 0xFFFF;
            blueComponent = (blueComponent + blueComp) & 0xFFFF;
            alphaComponent = (alphaComponent + alphaComp) & 0xFFFF;

            // Alpha goes to bits 48-63, red 32-47, green 16-31 and blue 0-15; each part is at most
            // 0xFFFF, so widening to long adds no sign bits.
            resultBuffer[targetOffset[0]++] =
                    ((long) alphaComponent << 48) | ((long) redComponent << 32) |
                            ((long) greenComponent << 16) | blueComponent;

            sourceOffset += bytesPerPixel;
        }

        // Stored so the next call for this row starts from these totals.
        redSum = redComponent;
        greenSum = greenComponent;
        blueSum = blueComponent;
        alphaSum = alphaComponent;
    }

    /**
     * Zero sums make the first pixel of each row equal to its raw deltas.
     */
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
        int redComponent = redSum;
        int greenComponent = greenSum;
        int blueComponent = blueSum;
        int alphaComponent = alphaSum;

        boolean isLittleEndian = littleEndian;

        // Repeats the reading and summing of decodePixels without writing pixels, so later columns
        // of the row decode from the right totals.
        for (int i = 0; i < columnsCount; i++) {
            int redComp, greenComp, blueComp, alphaComp;

            if (isLittleEndian) {
                redComp = ((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset) & 0xFF);
                greenComp = ((sourceBuffer.readByte(sourceOffset + 3) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 2) & 0xFF);
                blueComp = ((sourceBuffer.readByte(sourceOffset + 5) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 4) & 0xFF);
                alphaComp = ((sourceBuffer.readByte(sourceOffset + 7) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 6) & 0xFF);
            } else {
                redComp = ((sourceBuffer.readByte(sourceOffset) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 1) & 0xFF);
                greenComp = ((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 3) & 0xFF);
                blueComp = ((sourceBuffer.readByte(sourceOffset + 4) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 5) & 0xFF);
                alphaComp = ((sourceBuffer.readByte(sourceOffset + 6) & 0xFF) << 8) |
                        (sourceBuffer.readByte(sourceOffset + 7) & 0xFF);
            }

            redComponent = (redComponent + redComp) & 0xFFFF;
            greenComponent = (greenComponent + greenComp) & 0xFFFF;
            blueComponent = (blueComponent + blueComp) & 0xFFFF;
            alphaComponent = (alphaComponent + alphaComp) & 0xFFFF;

            sourceOffset += bytesPerPixel;
        }

        redSum = redComponent;
        greenSum = greenComponent;
        blueSum = blueComponent;
        alphaSum = alphaComponent;
    }
}
