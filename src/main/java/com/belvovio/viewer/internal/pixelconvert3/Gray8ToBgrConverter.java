/*
 * Expands gray samples into 24-bit BGR by copying the first byte of each 2-byte source pixel into
 * three output bytes. Rows are stepped by srcLineSize and outputLineSize.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Gray8ToBgrConverter extends PixelConverter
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
                // The second increment skips the other byte of each source pixel.
                ++sourceIndex;
                ++sourceIndex;
            }
        }
    }
}
