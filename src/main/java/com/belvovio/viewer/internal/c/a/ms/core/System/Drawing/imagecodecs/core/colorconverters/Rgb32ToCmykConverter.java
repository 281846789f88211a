package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.System.msMath;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32 pixel data to Cmyk32 pixel data.
 */
public class Rgb32ToCmykConverter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes an RGB32 to Cmyk32 pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32ToCmykConverter(int width, int height, int lineSize, PixelDataFormat format,
                                Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Reads four bytes per pixel, ignores the fourth, and writes four (C, M, Y, K), so
     * destLineBytesCount must hold 4 * pixelsInLine.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0, pixelStart = lineStart; j < pixelsInLine; j++) {
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];
                ++pixelStart; // skip alpha

                double c = 1.0 - (r & 255) / 255.0;
                double m = 1.0 - (g & 255) / 255.0;
                double y = 1.0 - (b & 255) / 255.0;

                // K is the smallest of the three inverted channels. The extra min with 1.0 never
                // changes the result, since c, m and y never exceed 1.
                double k = msMath.min(msMath.min(msMath.min(1.0, c), m), y);

                // Near-black pixels take this branch, so (c - k) / (1 - k) never divides by zero.
                // Black input gives 0, 0, 0, 255.
                if (msMath.abs(k - 1.0) < 0.001) {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                } else {
                    // Removes the shared gray part. Pure red (third byte 255, others 0) gives c =
                    // 0, m = 1, y = 1, k = 0, written as 0, 255, 255, 0.
                    c = (c - k) / (1.0 - k);
                    m = (m - k) / (1.0 - k);
                    y = (y - k) / (1.0 - k);
                }

                // The clamp absorbs rounding drift and the cast truncates. Values above 127 become
                // negative bytes but keep the right bit pattern.
                destBytes[destLineStart++] = (byte) (int) msMath.max(0.0, msMath.min(255.0, 255.0 * c));
                destBytes[destLineStart++] = (byte) (int) msMath.max(0.0, msMath.min(255.0, 255.0 * m));
                destBytes[destLineStart++] = (byte) (int) msMath.max(0.0, msMath.min(255.0, 255.0 * y));
                destBytes[destLineStart++] = (byte) (int) msMath.max(0.0, msMath.min(255.0, 255.0 * k));
            }
        }
    }
}
