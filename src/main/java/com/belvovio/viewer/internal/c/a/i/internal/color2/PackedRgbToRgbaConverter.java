/*
 * Expands each 3-byte pixel to 4 bytes by copying its three bytes in order and appending 0xFF. The
 * base class supplies the row spacing in srcLineSize. convertRows then writes one destination row
 * for each source row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class PackedRgbToRgbaConverter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public PackedRgbToRgbaConverter(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int srcStride, int startOffset, int length, byte[] destination, int destinationOffset, int destinationStride) {
        for (int i = 0; i < length; i++) {
            // Source rows are found with the inherited srcLineSize, and the srcStride argument is
            // not read. startOffset serves as the pixel count of a row and length as the row
            // count.
            int index = sourceOffset + srcLineSize * i;
            int newIndex = i * destinationStride + destinationOffset;
            for (int j = 0; j < startOffset; j++) {
                // A pixel starts three bytes per column into its row, so column 2 begins 6 bytes
                // after index.
                int ix3 = j * BYTES_PER_PIXEL + index;

                byte r = source[ix3++];
                byte g = source[ix3++];
                byte b = source[ix3];

                destination[newIndex++] = r;
                destination[newIndex++] = g;
                destination[newIndex++] = b;
                // The destination advances four bytes per pixel, so destinationStride must be at
                // least 4 * startOffset or rows overlap.
                destination[newIndex++] = (byte) 0xff;
            }
        }
    }
}
