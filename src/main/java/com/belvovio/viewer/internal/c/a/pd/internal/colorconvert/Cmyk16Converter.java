/*
 * Converts rows of 4-byte inverted CMYK pixels into 16-bit RGB pixels with 5 bits per channel,
 * written low byte first. convertRows is the only override of PixelConverter. Each source row
 * starts sourceRectLineSize bytes after the previous one, and each destination row starts
 * destStride bytes after the previous one. Each pixel is first turned into an 8-bit red, green and
 * blue value, and those are then scaled down to 0..31.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Cmyk16Converter extends PixelConverter {
    /**
     * Largest 5-bit channel value (31). It is both the target of the 255-to-31 scaling and the
     * mask that keeps each field within 5 bits.
     */
    private final static int MASK = 0x1f;
    /**
     * Source pixels hold one byte each for C, M, Y and K, in that order.
     */
    private static final int BYTES_PER_PIXEL = 4;

    public Cmyk16Converter(int bitsPerSample,
            int componentsCount,
            int pixelsPerRow,
            Matrix2 sourceFormat,
            Rectangle2 sourceRect,
            Matrix2 destFormat,
            int sourceRectLineSize) {
        super(bitsPerSample, componentsCount, pixelsPerRow, sourceFormat, sourceRect.copy(), destFormat,
                sourceRectLineSize);
    }

    @Override
    protected void convertRows(
            byte[] source,
            int sourcePixelStride,
            int sourceRowStride,
            int pixelsPerRow, int rows,
            byte[] destinationData,
            int destPixelOffset,
            int destStride) {
        for (int i = 0; i < rows; i++) {
            // sourcePixelStride is the byte offset of the first pixel, not a per-pixel step. Rows
            // are spaced by sourceRectLineSize.
            int sourcePixel = sourcePixelStride + i * sourceRectLineSize;
            int destinationPixel = i * destStride + destPixelOffset;
            for (int j = 0; j < pixelsPerRow; j++) {
                // Pixel j is found by absolute offset from the row start, so the increments inside
                // the read do not carry over to the next pixel.
                int sourcePixelOffset = sourcePixel + j * BYTES_PER_PIXEL;
                // A stored byte is read as the inverse of the ink amount. Byte 255 gives c = 0 (no
                // ink) and byte 0 gives c = 1 (full ink).
                double c = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double m = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double y = 1 - (source[sourcePixelOffset++] & 0xff) / 255.0;
                double k = 1 - (source[sourcePixelOffset] & 0xff) / 255.0;

                // The channels come from 255·(1−ink)·(1−k) and are clamped to 0..255. For example,
                // C and K bytes of 255 give r = 255. The byte cast wraps values above 127, which
                // the & 0xff below undoes.
                byte r = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1 - c) * (1 - k)));
                byte g = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1 - m) * (1 - k)));
                byte b = (byte) MathHelper.max(0, MathHelper.min(255, 255.0 * (1 - y) * (1 - k)));

                // Each channel is rounded to 0..31 by dividing by 255/31 and adding 0.5, so 255
                // gives 31. Blue goes in bits 0–4, green in bits 5–9 and red in bits 10–14,
                // leaving bit 15 zero. Pure red packs to 0x7C00.
                int value = ((int)((double)(b & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) |
                        (((int)((double)(g & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) << 5) |
                        (((int)((double)(r & 0xff) / ((double)255 / (double)MASK) + 0.5) & MASK) << 10);

                // The pixel is stored little-endian, so 0x7C00 is written as 0x00 followed by
                // 0x7C.
                destinationData[destinationPixel++] = (byte) (value & 0xff);
                destinationData[destinationPixel++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
