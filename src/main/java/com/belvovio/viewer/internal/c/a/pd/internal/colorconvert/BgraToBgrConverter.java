/*
 * Copies 4-byte pixels into 3-byte pixels, keeping the first three bytes of each pixel in the same
 * order and dropping the fourth. Each row is handled on its own: source rows start sourceLineSize
 * bytes apart and destination rows destStride bytes apart, so any padding at the end of a row in
 * either buffer is skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class BgraToBgrConverter extends PixelConverter {
    private static final int bytesPerPixel = 4;

    public BgraToBgrConverter(int width, int height, int sourceBitsPerSample, Matrix2 sourceMatrix, Rectangle2 sourceBox, Matrix2 targetMatrix, int targetBitsPerSample) {
        super(width, height, sourceBitsPerSample, sourceMatrix, sourceBox.copy(), targetMatrix, targetBitsPerSample);
    }

    @Override
    protected void convertRows(byte[] source, int offset, int sourceBitOffset, int width, int height, byte[] dest, int destOffset, int destStride) {

        for (int line = 0; line < height; line++) {
            int sourcePtr = offset + sourceLineSize * line;
            int destPtr = destOffset + line * destStride;
            for (int x = 0; x < width; x++) {
                // The source position is recomputed from x, four bytes per pixel, while the
                // destination pointer advances by three, so a 10-pixel row reads 40 bytes and
                // writes 30.
                int sourceIndex = bytesPerPixel * x + sourcePtr;

                byte a = source[sourceIndex++];
                byte b = source[sourceIndex++];
                byte c = source[sourceIndex];

                dest[destPtr++] = a;
                dest[destPtr++] = b;
                dest[destPtr++] = c;
            }
        }
    }
}
