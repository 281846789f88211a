/*
 * Turns each 3-byte pixel into 4 bytes: the three bytes in reverse order followed by a constant
 * 0xFF. The bytes written for each pixel match RgbToBgraOpaque, only the local variable names
 * differ. Rows are walked with srcLineSize on the source side and destinationStride on the
 * destination side.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class RgbToBgraPadded extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbToBgraPadded(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize) {
        super(
                width,
                height,
                srcLineSize,
                srcFormat,
                sourceRect.copy(),
                destFormat,
                destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] source, int sourceOffset, int srcStride, int startOffset, int length,
            byte[] destination, int destinationOffset, int destinationStride) {
        for (int i = 0; i < length; i++) {
            // Rows are located with the inherited srcLineSize. srcStride is not used.
            int readPtr = sourceOffset + srcLineSize * i;
            int position = i * destinationStride + destinationOffset;
            // The bound covers exactly startOffset pixels, and j moves three bytes per iteration
            // inside the body.
            for (int j = readPtr; j < readPtr + startOffset * BYTES_PER_PIXEL; ) {
                byte r = source[j++];
                byte g = source[j++];
                byte b = source[j++];

                // Example: source 1,2,3 is written as 3,2,1,255.
                destination[position++] = b;
                destination[position++] = g;
                destination[position++] = r;
                // The padding byte is constant, so no input value reaches the fourth position.
                destination[position++] = (byte) 0xFF;
            }
        }
    }
}
