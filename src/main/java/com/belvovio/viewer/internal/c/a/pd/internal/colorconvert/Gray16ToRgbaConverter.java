/*
 * Turns two-byte grey samples into four-byte pixels: the first byte of each pair is written three
 * times, followed by a constant 0xFF byte. Rows start sourceLineSize bytes apart in the source and
 * stridePadding bytes apart in the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Gray16ToRgbaConverter extends PixelConverter {
    private static final int stride = 2;

    public Gray16ToRgbaConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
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
            int sourceIdx = sourcePosition;
            for (int j = 0; j < sourceWidth; j++) {
                // Only the first byte of each pair is read, and sourceIdx += 2 below skips the
                // second, so bytes 0x40 0x99 become 0x40 0x40 0x40 0xFF.
                byte value = source[sourceIdx];

                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = (byte) 0xFF;
                sourceIdx += 2;
            }
        }
    }
}
