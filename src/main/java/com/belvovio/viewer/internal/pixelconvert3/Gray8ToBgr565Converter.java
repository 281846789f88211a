/*
 * Packs each gray sample into a 2-byte output pixel by passing the same byte as all three channels
 * to ColorConverter2.packRgb555, row by row.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Gray8ToBgr565Converter extends PixelConverter
{
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int i = 0; i < height; ++i) {
            int sourceIndex = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            for (int j = 0; j < width; ++j) {
                final byte b = source[sourceIndex];
                final int packRgb555 = ColorConverter2.packRgb555(b, b, b);
                // The low byte is written first and then bits 8–15, so the packed value is stored
                // little-endian.
                output[outputIndex++] = (byte) (packRgb555 & 0xFF);
                output[outputIndex++] = (byte) ((packRgb555 & 0xFF00) >> 8);
                // Each source pixel spans two bytes, and only the first is read.
                sourceIndex += 2;
            }
        }
    }
}
