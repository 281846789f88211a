/*
 * Maps 16-bit pixels to palette indices packed several to a byte. After initialization it notes
 * whether the source format equals the 5-6-5 format and sends each call to one of two loops. Both
 * loops read each two-byte pixel low byte first, widen its channels to 8 bits and ask the palette
 * for the nearest color. The index is then shifted into a byte buffer that is written when full or
 * at the end of the row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;

class Rgb16IndexedConverter extends PaletteConverterBase {

    /**
     * Collects indices for the byte being built; it lives between pixels as a field and is reset
     * to 0 after each write.
     */
    private byte bitBuffer;
    // True when the source is laid out as 5-6-5 instead of 5-5-5
    private boolean alternateLayout = false;

    @Override
    protected void afterInitialize() {
        super.afterInitialize();
        // The layout flag is computed once here, after the base class's own step, and every later
        // row conversion reads it.
        alternateLayout = PixelFormat2.areEqual(sourceFormat, PixelFormat2.getRgb16Bpp565());
    }

    @Override
    protected void convertIndexedRow(byte[] src, int srcOffset, int srcX,
                                     int width, int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
        if (alternateLayout) {
            convertRgb565ToIndexed(src, srcOffset, srcX, width, height, dst, dstOffset, dstStride, startShift);
        } else {
            convertRgb555ToIndexed(src, srcOffset, srcX, width, height, dst, dstOffset, dstStride, startShift);
        }
    }

    private void convertRgb555ToIndexed(byte[] src, int srcOffset, int srcX,
                                        int width, int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            int shift = startShift;
            for (int col = 0; col < width; col++) {
                // Pixel col starts col * BYTES_PER_ROW bytes into the row, and its two bytes are
                // read low byte first.
                int idx = col * BYTES_PER_ROW;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // Scales a 5-bit channel (0..31) up to 0..255, for example 16 becomes 131.6,
                // which rounds to 132.
                int r = TypeHelper.roundToInt(255d / 31d * ((pixel & 0x7C00) >>> 10));
                int g = TypeHelper.roundToInt(255d / 31d * ((pixel & 0x3E0) >>> 5));
                int b = TypeHelper.roundToInt(255d / 31d * (pixel & 0x1F));
                int color = 0xFF000000 | (r << 16) | (g << 8) | b;
                int index = palette.getNearestColorIndex(color);
                // An index above mask cannot fit the destination bit width, so converterFlags is
                // stored in its place.
                if (index > mask) {
                    index = converterFlags;
                }
                // Indices fill a byte from the high bits down: with 4 bits per pixel and a shift
                // of 4, the first index lands in bits 4-7, the second in bits 0-3, and the shift
                // then drops below zero so the byte is stored.
                bitBuffer = (byte) (bitBuffer | (byte) (index << shift));
                shift -= destinationBitsPerPixel;
                // The last pixel of a row flushes a partly filled byte, so no row shares a byte
                // with the next; within the row the shift restarts at initialShift, while each new
                // row starts at startShift.
                if (shift < 0 || col + 1 == width) {
                    shift = initialShift;
                    dst[dstPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }

    private void convertRgb565ToIndexed(byte[] src, int srcOffset, int srcX,
                                        int width, int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            int shift = startShift;
            for (int col = 0; col < width; col++) {
                int idx = col * BYTES_PER_ROW;
                int pixel = (src[srcPos + idx] & 0xFF) | ((src[srcPos + idx + 1] & 0xFF) << 8);
                // In 5-6-5, red is the top five bits and green has six, so green scales by 255/63
                // and 63 becomes 255.
                int r = TypeHelper.roundToInt(255d / 31d * ((pixel & 0xF800) >>> 11));
                int g = TypeHelper.roundToInt(255d / 63d * ((pixel & 0x7E0) >>> 5));
                int b = TypeHelper.roundToInt(255d / 31d * (pixel & 0x1F));
                int color = 0xFF000000 | (r << 16) | (g << 8) | b;
                int index = palette.getNearestColorIndex(color);
                if (index > mask) {
                    index = converterFlags;
                }
                bitBuffer = (byte) (bitBuffer | (byte) (index << shift));
                shift -= destinationBitsPerPixel;
                if (shift < 0 || col + 1 == width) {
                    shift = initialShift;
                    dst[dstPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
