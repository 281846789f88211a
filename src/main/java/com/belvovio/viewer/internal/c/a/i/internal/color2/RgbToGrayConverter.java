/*
 * Reduces each 3-byte pixel to one gray byte as 0.2126 * third byte + 0.7152 * second byte +
 * 0.0722 * first byte. Rows are read at srcLineSize spacing and written at transformStride
 * spacing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class RgbToGrayConverter extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;
    private static final int MASK_5BIT = 31;

    public RgbToGrayConverter(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect, PixelFormat2 destFormat, int destLineSize) {
        super(width, height, srcLineSize, srcFormat, sourceRect.copy(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] raw, int rawOffset, int rawStride, int startOffset, int length, byte[] transform, int transformOffset, int transformStride) {
        for (int i = 0; i < length; i++) {
            // The row start uses the inherited srcLineSize. rawStride is not read.
            int readPtr = rawOffset + srcLineSize * i;
            int position = i * transformStride + transformOffset;
            for (int j = readPtr; j < readPtr + startOffset * BYTES_PER_PIXEL; ) {
                // The first byte of a pixel is treated as blue and the third as red.
                byte b = raw[j++];
                byte g = raw[j++];
                byte r = raw[j++];

                // The weights add to 1, so results stay within 0..255, and the int cast truncates.
                // Example: first 0, second 0, third 100 gives 21.26, stored as 21.
                transform[position++] = (byte) (int) (0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
            }
        }
    }
}
