/*
 * Expands two-byte grey samples into three-byte pixels: the first byte of each pair, followed by
 * two 0x80 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

public class Gray16ToRgbPaddedConverter extends PixelConverter {
    public Gray16ToRgbPaddedConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            Matrix2 sourceMatrix, Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // Walks the whole source array from index 0 and fills the destination from index 0 with no
        // row strides, so the destination needs three bytes for every two source bytes; a 6-byte
        // source writes 9 bytes.
        for (int sourceIndex = 0, destinationIdx = 0; sourceIndex < source.length; sourceIndex += 2) {
            destination[destinationIdx++] = source[sourceIndex];
            destination[destinationIdx++] = (byte) 0x80;
            destination[destinationIdx++] = (byte) 0x80;
        }
    }
}
