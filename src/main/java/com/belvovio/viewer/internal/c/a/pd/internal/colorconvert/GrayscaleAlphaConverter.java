/*
 * Reduces 4-byte blue, green, red, alpha pixels to two bytes per pixel: a weighted luminance
 * followed by the unchanged alpha byte. Rows are walked one at a time, with sourceLineSize and
 * destStride as the row steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayscaleAlphaConverter extends PixelConverter {

    public GrayscaleAlphaConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int width2) {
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
                byte a = source[sourceIndex++];

                // The weights add up to 1, so the result stays within 0..255. The cast truncates,
                // so pure red 255 gives 54.213 and stores 54.
                int y = (int) (0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF));
                dest[destPtr++] = (byte) y;
                dest[destPtr++] = a;
            }
        }
    }

}
