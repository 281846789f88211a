/*
 * Reorders each 4-byte pixel from blue, green, red, alpha to red, green, blue, alpha, copying the
 * bytes without changing their values. Source positions come from the row start plus four bytes
 * per x, and destination bytes are written one after another from destOffset + line * destStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class SwapRbConverter extends PixelConverter {
    private static final int bytesPerPixel = 4;

    public SwapRbConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int width2) {
        super(width, height, sourceBitsPerSample, sourceMatrix, sourceBox.copy(), targetMatrix, width2);
    }

    @Override
    protected void convertRows(byte[] source, int offset, int sourceBitOffset, int width, int height, byte[] dst, int dstOffset, int dstStride) {

        for (int line = 0; line < height; line++) {
            int sourcePtr = offset + sourceLineSize * line;
            int destPtr = dstOffset + line * dstStride;

            for (int x = 0; x < width; x++) {
                // Example: source bytes 10, 20, 30, 40 are written as 30, 20, 10, 40.
                int sourceIndex = bytesPerPixel * x + sourcePtr;

                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                byte alpha = source[sourceIndex++];

                dst[destPtr++] = red;
                dst[destPtr++] = green;
                dst[destPtr++] = blue;
                dst[destPtr++] = alpha;
            }
        }
    }
}
