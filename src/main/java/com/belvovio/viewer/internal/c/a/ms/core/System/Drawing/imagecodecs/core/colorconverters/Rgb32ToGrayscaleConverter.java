package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32 pixel data to Grayscale pixel data.
 */
public class Rgb32ToGrayscaleConverter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes an RGB32 to Grayscale pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32ToGrayscaleConverter(int width, int height, int lineSize, PixelDataFormat format,
                                     Rectangle desiredRectangle, PixelDataFormat destDataFormat,
                                     int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Converts RGB32 pixel data to Grayscale pixel data.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        // One output byte per four-byte source pixel, so destLineBytesCount must hold pixelsInLine
        // bytes. LineSize lets source rows carry padding.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0, pixelStart = lineStart; j < pixelsInLine; j++) {
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];
                ++pixelStart; // skip unused alpha channel

                // Rec. 709 luma weights summing to 1. Pure green 255 alone gives 0.7152 * 255 =
                // 182.376.
                double grayscaleValue = 0.21260 * (r & 255) +
                        0.71520 * (g & 255) +
                        0.07220 * (b & 255);

                // Narrowing truncates, so 182.376 is stored as 182. Anything above 127 reads back
                // correctly only when masked with 255.
                destBytes[destLineStart++] = (byte) grayscaleValue;
            }
        }
    }
}
