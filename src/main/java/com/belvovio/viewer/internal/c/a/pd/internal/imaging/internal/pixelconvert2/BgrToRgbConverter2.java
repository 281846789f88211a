package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Reorders four-byte B, G, R, A pixels into three-byte R, G, B pixels, dropping alpha.
 */
public class BgrToRgbConverter2 extends PixelConverter {
    private static final int channelCount = 4;

    /**
     * Initializes a new instance of the {@link BgrToRgbConverter2} class.
     *
     * @param sourceLineSize     Size of the line.
     * @param rectLeft           The first included line of the source data.
     * @param rectRight          The last included line of the source data.
     * @param sourcePixelFormat  PixelFormat of the source data.
     * @param rangeOfLines       The range of lines to be converted.
     * @param destinationPixelFormat PixelFormat of the destination data.
     * @param sourceBitsPerPixel The number of bits to copy from source data.
     */
    public BgrToRgbConverter2(int sourceLineSize, int rectLeft, int rectRight,
                              PixelFormat2 sourcePixelFormat, Rectangle2 rangeOfLines,
                              PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            // Rows advance by sourceLineSize and resultStride, so row padding is skipped. Each
            // destination row needs 3 * width bytes from its start.
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = (i * resultStride) + resultOffset;
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                byte b = source[k++];
                byte g = source[k++];
                byte r = source[k++];
                k++; // Do not care about Alpha channel

                // Four bytes are read but only three written, so source and destination positions
                // move apart within a row.
                result[dstPos++] = r;
                result[dstPos++] = g;
                result[dstPos++] = b;
            }
        }
    }
}
