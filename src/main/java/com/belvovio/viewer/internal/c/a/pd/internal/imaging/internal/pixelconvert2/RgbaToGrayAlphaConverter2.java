package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

/**
 * Turns four-byte pixels into two bytes: gray, then alpha.
 */
public class RgbaToGrayAlphaConverter2 extends PixelConverter {
    /**
     * Initializes a new instance of the {@link RgbaToGrayAlphaConverter2} class.
     *
     * @param sourceLineSize     Size of the line.
     * @param rectLeft           The first included line of the source data.
     * @param rectRight          The last included line of the source data.
     * @param sourcePixelFormat  PixelFormat of the source data.
     * @param rangeOfLines       The range of lines to be converted.
     * @param destinationPixelFormat PixelFormat of the destination data.
     * @param sourceBitsPerPixel The number of bits to copy from source data.
     */
    public RgbaToGrayAlphaConverter2(int sourceLineSize, int rectLeft, int rectRight,
                                     PixelFormat2 sourcePixelFormat, Rectangle2 rangeOfLines,
                                     PixelFormat2 destinationPixelFormat, int sourceBitsPerPixel) {
        super(sourceLineSize, rectLeft, rectRight, sourcePixelFormat, rangeOfLines.getRowBits(),
                destinationPixelFormat, sourceBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        for (int i = 0; i < height; i++) {
            // Rows advance by sourceLineSize and resultStride, so any padding at row ends is
            // skipped.
            int srcPos = sourceOffset + i * sourceLineSize;
            int dstPos = (i * resultStride) + resultOffset;
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                // Source bytes are R, G, B, A. The weights below sum to 1, so gray stays in
                // 0..255. The cast truncates; for example, pure red 255 gives 54.213, stored as
                // 54.
                byte r = source[k++];
                byte g = source[k++];
                byte b = source[k++];
                byte a = source[k++];

                // Convert RGB to grayscale using Rec. 709 luma coefficients
                result[dstPos++] = (byte) ((r & 0xFF) * 0.2126 + (g & 0xFF) * 0.7152 + (b & 0xFF) * 0.0722);
                // Alpha is copied unchanged.
                result[dstPos++] = a;
            }
        }
    }
}
