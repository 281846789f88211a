/*
 * Narrows two-byte grey samples to one byte each by keeping the first byte of every pair. It works
 * row by row, using the source line size and the given destination stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Gray16ToGrayConverter extends PixelConverter {
    public Gray16ToGrayConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // Walks each requested row from its start offset, keeping the first byte of every
        // two-byte sample.
        for (int row = 0; row < sourceHeight; row++) {
            int sourceIndex = sourceOffset + this.sourceLineSize * row;
            int destinationIdx = destinationOffset + row * stridePadding;
            // The source index advances two bytes per column and the destination one, so source
            // bytes 0x12 0x34 0x56 0x78 yield 0x12 0x56.
            for (int col = 0; col < sourceWidth; col++, sourceIndex += 2) {
                destination[destinationIdx++] = source[sourceIndex];
            }
        }
    }
}
