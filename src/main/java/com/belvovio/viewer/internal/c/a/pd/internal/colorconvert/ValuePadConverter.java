/*
 * Widens one-byte samples into three-byte destination pixels: the sample byte, followed by two
 * constant 0x80 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class ValuePadConverter extends PixelConverter {
    public ValuePadConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        // Every argument goes to PixelConverter unchanged, apart from region, which is passed as
        // region.copy().
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationStride) {
        // Walks sourceHeight rows of sourceWidth bytes from sourceOffset and writes from destinationOffset;
        // rows start sourceLineSize and destinationStride bytes apart.
        for (int row = 0; row < sourceHeight; row++) {
            int sourceIndex = sourceOffset + row * this.sourceLineSize;
            int destinationIndex = destinationOffset + row * destinationStride;
            // sourceIndex moves one byte per column and destinationIndex three, so a row of width
            // 4 reads 4 bytes and writes 12; 0x5A becomes 0x5A 0x80 0x80.
            for (int column = 0; column < sourceWidth; column++, sourceIndex++) {
                destination[destinationIndex++] = source[sourceIndex];
                destination[destinationIndex++] = (byte) 0x80;
                destination[destinationIndex++] = (byte) 0x80;
            }
        }
    }
}
