/*
 * Packs the first three bytes of each 4-byte source pixel into a 16-bit 5-5-5 value, written
 * little-endian as 2 bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Rgb24ToRgb16 extends PixelConverter {

    private static final int CHANNEL_MASK = 0x1F;
    /**
     * Integer.SIZE / Byte.SIZE is 4, so the source stride is 4 bytes and the fourth byte is never
     * read.
     */
    private static final int BYTES_PER_PIXEL = Integer.SIZE / Byte.SIZE;

    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int index = sourceOffset + sourceLineSize * l;
            int i1 = l * destinationRowBytes + destinationOffset;
            for (int i = 0; i < width; i++) {
                int d = i * BYTES_PER_PIXEL + index;

                byte b = sourceData[d++];
                byte g = sourceData[d++];
                byte r = sourceData[d++];

                // Dividing by 255/31 reduces each channel to 5 bits with rounding: 255 gives 31.0
                // + 0.5, and 0 gives 0.5 before TypeHelper.toInt. Each field is masked to 5 bits,
                // with blue in bits 0-4, green in 5-9 and red in 10-14.
                int rgb = (CHANNEL_MASK & TypeHelper.toInt((b & 255) / 8.225806451612904 + 0.5)) |
                        (CHANNEL_MASK & TypeHelper.toInt((g & 255) / 8.225806451612904 + 0.5)) << 5 |
                        (CHANNEL_MASK & TypeHelper.toInt((r & 255) / 8.225806451612904 + 0.5)) << 10;

                // The low byte is written first, matching the little-endian read in the 16-bit
                // decoders.
                destinationData[i1++] = (byte) (rgb & 0x00FF);
                destinationData[i1++] = (byte) ((rgb & 0xFF00) >> 8);
            }
        }
    }
}
