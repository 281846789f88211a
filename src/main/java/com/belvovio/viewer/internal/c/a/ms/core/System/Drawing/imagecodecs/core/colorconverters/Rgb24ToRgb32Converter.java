package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB24 pixel data to RGBA32 pixel data, adding an opaque alpha channel.
 */
public class Rgb24ToRgb32Converter extends ColorConverter {
    private static final int SampleSize = 3;

    /**
     * Initializes an RGB24 to RGBA32 pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb24ToRgb32Converter(int width, int height, int lineSize, PixelDataFormat format,
                                 Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    /**
     * Each source pixel takes three bytes and each destination pixel takes four.
     * destLineBytesCount must therefore be at least 4 * pixelsInLine, or the writes run into the
     * next line or past destBytes.
     */
    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        for (int i = 0; i < linesCount; i++) {
            // Source lines advance by LineSize rather than 3 * pixelsInLine, so any padding at the
            // end of a scan line is stepped over.
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0; j < pixelsInLine; j++) {
                int pixelStart = (j * SampleSize) + lineStart;

                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart];

                // The three color bytes keep their order; only a fourth byte is added.
                destBytes[destLineStart++] = b;
                destBytes[destLineStart++] = g;
                destBytes[destLineStart++] = r;
                // Alpha is always written fully opaque because the source carries none.
                destBytes[destLineStart++] = (byte) 255;
            }
        }
    }
}
