package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB24 pixel data to RGBA32-PNG pixel data.
 */
public class Rgb24ToRgba32PngConverter extends ColorConverter {
    private static final int SampleSize = 3;

    /**
     * Initializes an RGB24 to RGBA32-PNG pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb24ToRgba32PngConverter(int width, int height, int lineSize, PixelDataFormat format,
                                     Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Reads three bytes and writes four per pixel, so destLineBytesCount has to hold 4 *
     * pixelsInLine bytes.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            // pixelStart walks the line contiguously, so pixels must be packed without gaps inside
            // a line. LineSize may still add padding at the line's end.
            for (int j = 0, pixelStart = lineStart; j < pixelsInLine; j++) {
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];

                // The first and third bytes swap places, so a source triple 10, 20, 30 comes out
                // as 30, 20, 10, 255.
                destBytes[destLineStart++] = r;
                destBytes[destLineStart++] = g;
                destBytes[destLineStart++] = b;
                destBytes[destLineStart++] = (byte) 255;
            }
        }
    }
}
