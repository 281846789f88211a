/*
 * Builds four-byte pixels from two-byte samples: the first byte of each pair fills three bytes,
 * and a constant 0xFF byte follows. Each row is read from sourceOffset plus row times
 * sourceLineSize and written from destinationOffset plus row times stridePadding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class GrayStridedRgbaConverter extends PixelConverter {
    public GrayStridedRgbaConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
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
                // sourceIndex moves by 2 per column, so the destination gains 4 bytes for every 2
                // source bytes; bytes 0x7F 0x00 give 0x7F 0x7F 0x7F 0xFF.
                byte value = source[sourceIndex];
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = value;
                destination[destinationPosition++] = (byte) 0xFF;
                sourceIndex += 2;
            }
        }
    }
}
