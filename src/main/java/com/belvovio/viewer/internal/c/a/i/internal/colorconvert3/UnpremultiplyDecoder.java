/*
 * Turns premultiplied colours into straight ARGB ints, relying on a PixelDecoder to read each
 * pixel's red, green, blue and alpha bytes. decodePixels asks pixelSource for one colour per
 * column and divides the colour bytes by alpha. onRowStart and onRowChunk forward row resets and
 * passed-over chunks to pixelSource, so its state stays in step with the row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;

public class UnpremultiplyDecoder extends PaddedRasterStream {

    private final PixelDecoder pixelSource;

    public UnpremultiplyDecoder(int bitsPerPixel, int bufferWidth, int bufferHeight,
                                Rectangle2 sourceRectangle, PixelDecoder pixelSource) {
        super(bitsPerPixel, bufferWidth, bufferHeight, sourceRectangle.copy());

        this.pixelSource = pixelSource;
    }

    @Override
    protected void decodePixels(Object targetBuffer, int[] targetOffset, ByteBuffer2 sourceBuffer,
                                int sourceOffset, int sourceStride, int columnsCount) {
        int[] resultBuffer = TypeHelper.cast(targetBuffer, int[].class);
        // The same one-element array is passed for every column, so any offset advance pixelSource
        // makes carries over to the next pixel.
        int[] offsetRef = new int[]{sourceOffset};

        for (int i = 0; i < columnsCount; i++) {
            byte[] decodedColor = pixelSource.decodeRgba(sourceBuffer, offsetRef);
            // Index 3 holds alpha, and indices 0 to 2 hold red, green and blue.
            byte alpha = decodedColor[3];

            // Zero alpha gives an all-zero pixel and avoids the division.
            if ((alpha & 0xFF) == 0) {
                resultBuffer[targetOffset[0]++] = 0;
            } else {
                float scaleFactor = 255.0f / (alpha & 0xFF);

                // Float arithmetic: red 64 with alpha 128 scales to 127.5, and adding 0.5 gives
                // 128.0 before rounding.
                int red = TypeHelper.roundToInt(((decodedColor[0]) & 0xFF) * scaleFactor + 0.5f);
                int green = TypeHelper.roundToInt(((decodedColor[1]) & 0xFF) * scaleFactor + 0.5f);
                int blue = TypeHelper.roundToInt(((decodedColor[2]) & 0xFF) * scaleFactor + 0.5f);

                // Colours above alpha scale past 255 and are clamped.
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
        }
    }

    @Override
    protected void onRowStart() {
        pixelSource.reset();
    }

    @Override
    protected void onRowChunk(ByteBuffer2 sourceBuffer, int sourceOffset,
                              int sourceStride, int columnsCount) {
        pixelSource.onRowChunk(sourceBuffer, sourceOffset, sourceStride, columnsCount);
    }
}
