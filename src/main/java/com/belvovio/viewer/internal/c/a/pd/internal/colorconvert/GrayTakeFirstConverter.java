/*
 * Produces three-byte pixels from two-byte samples by copying the first byte of each pair into all
 * three. It works one row at a time, stepping rows by the source line size and the destination
 * stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayTakeFirstConverter extends PixelConverter {
    public GrayTakeFirstConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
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
            int sourceIndex = sourcePosition;
            for (int j = 0; j < sourceWidth; j++) {
                // The post-increment here and the bare increment below together step two bytes,
                // dropping the second byte; 0x20 0xAB becomes 0x20 0x20 0x20.
                byte value = source[sourceIndex++];
                sourceIndex++;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
            }
        }
    }
}
