package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32 pixel data to GrayscaleAlpha pixel data.
 */
public class Rgb32ToGrayscaleAlphaConverter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes an RGB32 to GrayscaleAlpha pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32ToGrayscaleAlphaConverter(int width, int height, int lineSize, PixelDataFormat format,
                                          Rectangle desiredRectangle, PixelDataFormat destDataFormat,
                                          int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Converts RGB32 pixel data to GrayscaleAlpha pixel data.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        // Each four-byte source pixel becomes two destination bytes, gray then alpha, so
        // destLineBytesCount must hold 2 * pixelsInLine.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0, pixelStart = lineStart; j < pixelsInLine; j++) {
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];
                ++pixelStart; // skip unused alpha channel

                // These are the Rec. 709 luma weights; they sum to 1, so the result stays within
                // 0..255.
                double grayscaleValue = 0.21260 * (r & 255) +
                        0.71520 * (g & 255) +
                        0.07220 * (b & 255);

                // The cast truncates, so 127.9 is stored as 127. Values above 127 land as negative
                // bytes with the intended unsigned bit pattern.
                destBytes[destLineStart++] = (byte) grayscaleValue;
                // Alpha is written fully opaque whatever the source alpha was.
                destBytes[destLineStart++] = (byte) 255;
            }
        }
    }
}
