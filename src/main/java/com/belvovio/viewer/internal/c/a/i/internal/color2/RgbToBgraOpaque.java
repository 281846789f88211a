/*
 * Reads each row's pixels three bytes at a time and writes four bytes per pixel: the three input
 * bytes in reverse order, then 0xFF. Source rows are spaced by srcLineSize and destination rows by
 * destinationStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

/**
 * Converts 24-bit pixels into 32-bit pixels with the channel order reversed and an opaque alpha byte.
 */
public class RgbToBgraOpaque extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbToBgraOpaque(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect, PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int srcStride, int startOffset, int length, byte[] destination, int destinationOffset, int destinationStride) {
        for (int i = 0; i < length; i++) {
            // The row start uses the inherited srcLineSize and ignores the srcStride argument.
            int readPtr = sourceOffset + srcLineSize * i;
            int position = i * destinationStride + destinationOffset;
            for (int j = readPtr; j < readPtr + startOffset * BYTES_PER_PIXEL; ) {
                // The first source byte is held in b and written last of the three, so 10,20,30
                // becomes 10 written third: output 30,20,10,255.
                byte b = source[j++];
                byte g = source[j++];
                byte r = source[j++];

                destination[position++] = r;
                destination[position++] = g;
                destination[position++] = b;
                // The fourth byte is always 0xFF. Each destination row therefore needs 4 *
                // startOffset bytes.
                destination[position++] = (byte) 0xFF;
            }
        }
    }
}
