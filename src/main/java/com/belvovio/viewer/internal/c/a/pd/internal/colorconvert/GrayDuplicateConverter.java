/*
 * Converts two-byte samples into three-byte pixels by repeating the first byte of each pair three
 * times. It works row by row, with rows sourceLineSize bytes apart in the source and stridePadding
 * bytes apart in the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayDuplicateConverter extends PixelConverter {
    public GrayDuplicateConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            Matrix2 sourceMatrix, Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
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
                // The second byte of every pair is never read; for sourceWidth 2, a row reads
                // offsets 0 and 2 and writes six bytes.
                byte value = source[sourceIndex];
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                sourceIndex += 2;
            }
        }
    }
}
