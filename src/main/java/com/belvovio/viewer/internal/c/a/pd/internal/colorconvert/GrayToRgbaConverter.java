/*
 * Expands one-byte grey samples into four-byte pixels: the byte three times, then a constant 0xFF.
 * It works row by row, with sourceLineSize and stridePadding as the row steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayToRgbaConverter extends PixelConverter {
    public GrayToRgbaConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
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
                // One source byte per column yields four destination bytes, so a row of width 3
                // reads 3 bytes and writes 12; 0x10 becomes 0x10 0x10 0x10 0xFF.
                byte value = source[j + sourcePosition];
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = (byte) 0xFF;
            }
        }
    }
}
