/*
 * Expands two-byte gray samples into BGRA. The first byte of each pair goes to all three colour
 * bytes, and alpha is set to 0xFF.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class Gray8AlphaToBgraConverter extends PixelConverter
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
                output[outputIndex++] = -1;
                // The two increments step past the second byte of each pair, which is never read,
                // so source alpha is not carried over.
                ++sourceIndex;
                ++sourceIndex;
            }
        }
    }
}
