/*
 * Maps three-byte colors to the closest index in the destination palette. Several indices are
 * packed into each output byte, most significant bits first. currentByte collects indices between
 * writes and is cleared after each byte is written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

class PaletteIndexConverter extends PackedIndexedConverter {
    /**
     * This field is kept across calls; it is reset to 0 each time a byte is written, including at
     * every row end.
     */
    private byte currentByte;

    public PaletteIndexConverter(int sourceLineSize, int rectLeft, int rectRight, PixelFormat2 pixelFormatSource,
                                 Rectangle2 rangeOfLines, PixelFormat2 pixelFormatDest, int sourceBitsPerPixel,
                                 ColorPalette2 destinationPalette, int defaultIndex) {
        super(sourceLineSize, rectLeft, rectRight, pixelFormatSource, rangeOfLines.getRowBits(), pixelFormatDest,
                sourceBitsPerPixel, destinationPalette, defaultIndex);
    }

    @Override
    protected void convertRowIndexed(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                                     byte[] result, int resultOffset, int resultStride, int startShift) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = i * resultStride + resultOffset;

            int shift = startShift;

            for (int j = 0, k = srcPos; j < width; j++) {
                // The three source bytes form an opaque color int, with the first byte in bits
                // 16-23 and the third in bits 0-7; k moves three bytes per pixel.
                int index = 0xFF000000 | ((source[k++] & 0xFF) << 16) | ((source[k++] & 0xFF) << 8)
                        | (source[k++] & 0xFF);
                index = destinationPalette.getClosestIndex(index);
                // Indices too large for destinationBitsPerPixel bits are replaced by defaultIndex.
                if (index > maxIndex) {
                    index = defaultIndex;
                }

                currentByte = (byte) ((currentByte & 0xFF) | ((byte) (index << shift) & 0xFF));

                // Example with 4 bits per index and startShift 4: pixel 0 goes to bits 4-7 and
                // pixel 1 to bits 0-3, then shift drops to -4 and the byte is written. With width
                // 3, the last byte holds pixel 2 in its high bits and zeros below.
                shift = shift - destinationBitsPerPixel;
                if (shift < 0 || j + 1 == width) {
                    // Later bytes of a row start at initialShift, while each new row starts again
                    // at startShift.
                    shift = initialShift;
                    result[dstPos++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }
}
