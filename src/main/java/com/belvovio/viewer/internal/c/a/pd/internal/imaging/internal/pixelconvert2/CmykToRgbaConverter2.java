package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Reads four bytes per pixel and writes two: a gray byte and a fixed alpha of 255.
 */
public class CmykToRgbaConverter2 extends PixelConverter {
    /**
     * Initializes a new instance of the {@link CmykToRgbaConverter2} class.
     *
     * @param sourceLineSize     Size of the line.
     * @param rectLeft           The first included line of the source data.
     * @param rectRight          The last included line of the source data.
     * @param sourcePixelFormat  PixelFormat of the source data.
     * @param rangeOfLines       The range of lines to be converted.
     * @param destinationPixelFormat PixelFormat of the destination data.
     * @param sourceBitsPerPixel The number of bits to copy from source data.
     */
    public CmykToRgbaConverter2(int sourceLineSize, int rectLeft, int rectRight,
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
            int k = srcPos;

            for (int j = 0; j < width; j++) {
                // Each value is inverted here and again in the products below, so r works out to
                // 255 * (byte0 / 255) * (byte3 / 255).
                double c = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double m = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double y = 1 - ((double) (source[k++] & 0xFF) / 0xFF);
                double black = 1 - ((double) (source[k++] & 0xFF) / 0xFF);

                // Example: bytes 128, 255, 255, 255 give r = 128 and g = b = 255, so gray is
                // 227.9998, stored as 227. A fourth byte of 0 makes all three channels 0.
                double r = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - c) * (1 - black)));
                double g = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - m) * (1 - black)));
                double b = MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1 - y) * (1 - black)));

                // Convert to grayscale and store as Gray Alpha
                result[dstPos++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
                result[dstPos++] = (byte) 0xFF; // Alpha channel
            }
        }
    }
}
