/*
 * Reduces 4-byte blue, green, red pixels to pairs of a gray byte and an alpha byte, where alpha is
 * always 255, and discards the fourth source byte. Rows are stepped with sourceLineSize and
 * destStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayscaleOpaqueConverter extends PixelConverter {
    private static final int bytesPerPixel = 4;

    public GrayscaleOpaqueConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int width2) {
        super(width, height, sourceBitsPerSample, sourceMatrix, sourceBox.copy(), targetMatrix, width2);
    }

    @Override
    protected void convertRows(byte[] source, int offset, int sourceBitOffset, int width, int height, byte[] dest, int destOffset, int destStride) {

        for (int line = 0; line < height; line++) {
            int sourcePtr = offset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;
            int sourceIndex = sourcePtr;

            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                sourceIndex++;

                // The cast truncates the weighted sum, so blue 255 on its own gives 18.411 and
                // stores 18.
                int y = (int) (0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF));
                dest[destPtr++] = (byte) y;
                // The constant 255 stored as a byte is -1, which reads as full opacity once it is
                // masked with 0xFF.
                dest[destPtr++] = (byte) 255;
            }
        }
    }

}
