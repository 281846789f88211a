package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts RGB32 pixel data to RGB16 pixel data.
 */
public class Rgb32ToRgb16Converter extends ColorConverter {
    private static final int ByteMask = 31;
    private static final int SampleSize = 4;

    /**
     * Initializes an RGB32 to RGB16 pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     */
    public Rgb32ToRgb16Converter(int width, int height, int lineSize, PixelDataFormat format,
                                 Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat, desiredDestLineBytes);
    }

    @Override
    protected void convert(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                           byte[] destBytes, int destOffset, int destLineBytesCount) {
        // Two destination bytes per four-byte source pixel; the fourth source byte is never read.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;

            for (int j = 0; j < pixelsInLine; j++) {
                int pixelStart = (j * SampleSize) + lineStart;

                int b = data[pixelStart++] & 255;
                int g = data[pixelStart++] & 255;
                int r = data[pixelStart] & 255;

                // 8.2258... is 255 / 31, which maps 0..255 onto 0..31 with rounding: 255 gives 31
                // and 128 gives 16.
                b = ByteMask & (int) (b / 8.225806451612904 + .5);
                g = ByteMask & (int) (g / 8.225806451612904 + .5);
                r = ByteMask & (int) (r / 8.225806451612904 + .5);

                // Five bits per channel with the third source byte highest, and bit 15 stays zero.
                // White packs to 32767.
                int temp = b | (g << 5) | (r << 10);

                // Written low byte first, so 32767 becomes 255 then 127.
                destBytes[destLineStart++] = (byte) (temp & 255);
                destBytes[destLineStart++] = (byte) ((temp & 65280) >> 8);
            }
        }
    }
}
