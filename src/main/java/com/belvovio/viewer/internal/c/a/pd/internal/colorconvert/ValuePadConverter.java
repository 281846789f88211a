package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Each source byte becomes three destination bytes: the source value, then two 0x80 bytes.
 */
public class ValuePadConverter extends PixelConverter {
    public ValuePadConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel, Matrix2 sourceMatrix,
            Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
                destinationBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        // Walks the whole source array from index zero and ignores the offset and size arguments,
        // so the destination needs 3 * source.length bytes.
        for (int sourceIndex = 0, destinationIndex = 0; sourceIndex < source.length; sourceIndex++) {
            destination[destinationIndex++] = source[sourceIndex];
            destination[destinationIndex++] = (byte) 0x80;
            destination[destinationIndex++] = (byte) 0x80;
        }
    }
}
