package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Keeps only the first byte of each two-byte sample, halving the data.
 */
public class Gray16ToGrayConverter extends PixelConverter {
    public Gray16ToGrayConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // Reads the full source array from index zero; a 10-byte source yields 5 destination
        // bytes.
        for (int sourceIndex = 0, destinationIdx = 0; sourceIndex < source.length; sourceIndex += 2) {
            destination[destinationIdx++] = source[sourceIndex];
        }
    }
}
