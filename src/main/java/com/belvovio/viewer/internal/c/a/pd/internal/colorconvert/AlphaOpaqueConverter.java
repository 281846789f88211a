package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Each source byte becomes a pair of destination bytes: the value, then an alpha byte fixed at
 * 0xFF.
 */
public class AlphaOpaqueConverter extends PixelConverter {
    public AlphaOpaqueConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            Matrix2 sourceMatrix, Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // Covers the entire source array from index zero, so the destination must hold at least 2
        // * source.length bytes.
        for (int sourceIndex = 0, destinationIndex = 0; sourceIndex < source.length; sourceIndex++) {
            destination[destinationIndex++] = source[sourceIndex];
            destination[destinationIndex++] = (byte) 0xFF;
        }
    }
}
