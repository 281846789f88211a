/*
 * Like the gray-to-BGR expansion, but writes four bytes per pixel: the first byte of each 2-byte
 * source pixel three times, then an alpha byte.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Gray8ToBgraConverter extends PixelConverter
{
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int i = 0; i < height; ++i) {
            int sourceIndex = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            for (int j = 0; j < width; ++j) {
                final byte b = source[sourceIndex];
                output[outputIndex++] = b;
                output[outputIndex++] = b;
                output[outputIndex++] = b;
                // -1 stores 0xFF, a fully opaque alpha.
                output[outputIndex++] = -1;
                ++sourceIndex;
                // The source advances two bytes per pixel, and the second byte is never read.
                ++sourceIndex;
            }
        }
    }
}
