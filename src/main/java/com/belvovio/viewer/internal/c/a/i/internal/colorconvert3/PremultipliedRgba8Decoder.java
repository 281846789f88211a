/*
 * Converts 8-bit premultiplied red, green, blue and alpha bytes to straight ARGB ints by scaling
 * each colour byte by 255 / alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PremultipliedRgba8Decoder extends PaddedRasterStream {

    /**
     * Step between pixels; the four channel bytes are read at offsets 0 to 3 whatever its value.
     */
    protected final int bytesPerPixel;

    public PremultipliedRgba8Decoder(int bitsPerPixel, int bufferWidth, int bufferHeight, Rectangle2 sourceRectangle) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        int[] resultBuffer = TypeHelper.cast(targetBuffer, int[].class);

        for (int i = 0; i < columnsCount; i++) {
            byte alpha = sourceBuffer.readByte(sourceOffset + 3);

            // A zero alpha yields an all-zero pixel, colours included, and avoids dividing by
            // zero.
            if ((alpha & 0xFF) == 0) {
                resultBuffer[targetOffset[0]++] = 0;
            } else {
                double scaleFactor = 255.0 / (alpha & 0xFF);
                // Example: red 64 with alpha 128 gives 64 * 255 / 128 = 127.5, and adding 0.5
                // gives 128.0 before rounding.
                int red = TypeHelper.roundToInt((sourceBuffer.readByte(sourceOffset) & 0xFF) * scaleFactor + 0.5);
                int green = TypeHelper.roundToInt((sourceBuffer.readByte(sourceOffset + 1) & 0xFF) * scaleFactor + 0.5);
                int blue = TypeHelper.roundToInt((sourceBuffer.readByte(sourceOffset + 2) & 0xFF) * scaleFactor + 0.5);

                // Colour bytes above alpha scale past 255 and are clamped.
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }

                resultBuffer[targetOffset[0]++] = (alpha & 0xFF) << 24 | (red << 16) | (green << 8) | blue;
            }

            sourceOffset += bytesPerPixel;
        }
    }
}
