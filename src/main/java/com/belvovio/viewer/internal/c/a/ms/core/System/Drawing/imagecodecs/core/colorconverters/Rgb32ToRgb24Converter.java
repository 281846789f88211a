package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32 pixel data to RGB24 pixel data without modifying the pixel data.
 */
public class Rgb32ToRgb24Converter extends ColorConverter {
    private static final int SampleSize = 4;

    /**
     * Initializes an RGB32 to RGB24 pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32ToRgb24Converter(int width, int height, int lineSize, PixelDataFormat format,
                                 Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Drops the fourth byte of each pixel and copies the other three in order, so
     * destLineBytesCount must hold 3 * pixelsInLine.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        for(int i = 0; i < linesCount; i++) {
            // Source rows step by LineSize and destination rows by destLineBytesCount, so either
            // side may carry its own row padding.
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for(int j = 0; j < pixelsInLine; j++)
            {
                // pixelStart is recomputed from j for every pixel, so the increments below never
                // carry over to the next pixel.
                int pixelStart = (j * SampleSize) + lineStart;

                byte b1 = data[pixelStart++];
                byte b2 = data[pixelStart++];
                byte b3 = data[pixelStart];

                destBytes[destLineStart++] = b1;
                destBytes[destLineStart++] = b2;
                destBytes[destLineStart++] = b3;
            }
        }
    }
}
