/*
 * Writes each one-byte grey sample into the first three bytes of a four-byte destination pixel. It
 * works row by row, with sourceLineSize and stridePadding as the row steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayToRgbSkipConverter extends PixelConverter {
    public GrayToRgbSkipConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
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
                byte value = source[j + sourcePosition];
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                // The fourth byte is stepped over, not written, so whatever the destination
                // already held there remains; writing 0x33 over AA BB CC DD leaves 33 33 33 DD.
                destinationPosition++;
            }
        }
    }
}
