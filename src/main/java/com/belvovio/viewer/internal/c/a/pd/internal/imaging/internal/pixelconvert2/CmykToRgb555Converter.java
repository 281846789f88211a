/*
 * Turns four-byte ink pixels into two-byte 15-bit colors. Each pixel is first turned into red,
 * green and blue the same way as the gray conversion. Each channel is then scaled to five bits,
 * and the packed value is written low byte first. Rows are found with sourceLineSize and
 * resultStride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class CmykToRgb555Converter extends PixelConverter {
    private static final int fiveBitMask = (1 << 5) - 1;
    private static final int scaleDivisor = 4;

    public CmykToRgb555Converter(int sourceLineSize, int rectLeft, int rectRight,
                                 PixelFormat2 sourcePixelFormat, Rectangle2 rangeOfLines,
                                 PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = i * resultStride + resultOffset;

            for (int j = 0; j < width; j++) {
                // The source position is recomputed from j for every pixel, always four bytes
                // apart, so the k++ steps below only walk within this pixel.
                int k = j * 4 + srcPos;
                double c = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double m = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double y = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double black = 1 - ((double) (source[k++] & 0xFF) / 0xFF);

                // The clamp keeps each value in 0..255 before the cast. The cast stores values
                // above 127 as negative bytes, which the & 0xFF below turns back into 0..255.
                byte r = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - c) * (1 - black)));
                byte g = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - m) * (1 - black)));
                byte b = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - y) * (1 - black)));

                // Each channel is divided, rounded by adding 0.5 and masked to five bits: 255
                // gives 31.5, stored as 31, and 128 gives about 16.06, stored as 16. The b value
                // fills bits 0-4, g fills bits 5-9 and r fills bits 10-14; bit 15 stays 0.
                int value = fiveBitMask & (int) ((b & 0xFF) / 8.225806451612904 + 0.5) | // blue
                        (fiveBitMask & (int) ((g & 0xFF) / 8.225806451612904 + 0.5)) << 5 | // green
                        (fiveBitMask & (int) ((r & 0xFF) / 8.225806451612904 + 0.5)) << 10; // red
                // Example: four source bytes of 255 give 255 in every channel and value 0x7FFF,
                // written as 0xFF then 0x7F.
                result[dstPos++] = (byte) (value & 0xFF);
                result[dstPos++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
    }
}
