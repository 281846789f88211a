package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from four-byte pixel structure (cyan-magenta-yellow-black) to another four-byte pixel structure (red-green-blue-alpha).
*/
public class CmykToRgbaConverter extends PixelConverter {
    /**
     * The constructor.
     * 
     * @param sourceStride       Source stride.
     * @param sourceBitsPerPixel Bits per pixel in source array.
     * @param sourceSamplesCount Samples count in source array.
     * @param sourcePixelFormat  Source pixel format.
     * @param sourceRectangle    Source rectangle.
     * @param destinationFormat  Destination pixel format.
     * @param bitsPerSample      Bits per sample value.
     */
    public CmykToRgbaConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            int srcPos = srcOffset;
            for (int x = 0; x < width; x++) {
                // The first three bytes are taken as yellow, magenta and cyan in that order. The
                // fourth is skipped, so each pixel consumes four bytes.
                double yellow = source[srcPos++] & 255, magenta = source[srcPos++] & 255;
                double cyan = source[srcPos++] & 255;
                srcPos++;
                // Inverting maps byte 255 to 0.0 and byte 0 to 1.0.
                cyan = 1.0 - cyan / 255.0;
                magenta = 1.0 - magenta / 255.0;
                yellow = 1.0 - yellow / 255.0;
                // scale is the smallest of the three fractions and is never above 1.0.
                double scale = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyan), magenta), yellow);
                double r, g, b;
                // When scale is within 0.001 of 1, the divisor 1 - scale is near zero, so the
                // color is forced to 0. All-zero source bytes take this path.
                if (MathUtils.abs(scale - 1) < 0.001) {
                    r = g = b = 0.0;
                } else {
                    // For example, cyan 0.6, magenta 0.4 and yellow 0.2 give scale 0.2 and r = 0.4
                    // / 0.8 = 0.5, which is 127 after scaling.
                    r = (cyan - scale) / (1.0 - scale);
                    g = (magenta - scale) / (1.0 - scale);
                    b = (yellow - scale) / (1.0 - scale);
                }
                data[dstOffset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, r * 255.0));
                data[dstOffset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, g * 255.0));
                data[dstOffset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, b * 255.0));
                // The fourth output byte holds scale * 255, not the skipped source byte.
                data[dstOffset++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, scale * 255.0));
            }
        }
    }
}
