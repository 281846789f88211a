/*
 * Reduces each four-byte pixel to one gray byte with fixed channel weights, row by row. Rows are
 * found with sourceLineSize for the source and resultStride for the destination.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Turns four-byte R, G, B, A pixels into one gray byte.
 */
public class RgbToGrayConverter2 extends PixelConverter {
    private int channelCount = 4;

    public RgbToGrayConverter2(int sourceLineSize, int rectLeft, int rectRight, PixelFormat2 sourcePixelFormat,
                               Rectangle2 rangeOfLines, PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = (i * resultStride) + resultOffset;
            // k moves four bytes per pixel while dstPos moves one.
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                byte r = source[k++];
                byte g = source[k++];
                byte b = source[k++];
                k++; // alpha is ignored

                // The weights sum to 1 and the cast truncates: pure green 255 gives 182.376,
                // stored as 182. Results above 127 are stored as negative Java bytes with the same
                // bits.
                result[dstPos++] = (byte) ((r & 0xFF) * 0.2126 + (g & 0xFF) * 0.7152 + (b & 0xFF) * 0.0722);
            }
        }
    }
}
