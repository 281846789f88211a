/*
 * Widens one-byte grey samples into three-byte pixels by writing each byte three times. It works
 * row by row, with sourceLineSize and stridePadding as the source and destination row steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayToRgbConverter extends PixelConverter {
    public GrayToRgbConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        for (int i = 0; i < sourceHeight; i++) {
            int sourcePosition = sourceOffset + sourceLineSize * i;
            int destinationPosition = i * stridePadding + destinationOffset;

            for (int j = 0; j < sourceWidth; j++) {
                // The source advances one byte per column and the destination three, so a
                // destination row needs 3 * sourceWidth bytes; 0x33 becomes 0x33 0x33 0x33.
                byte value = source[j + sourcePosition];
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
            }
        }
    }
}
