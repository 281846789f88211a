/*
 * Widens rows of three-byte pixels into four-byte pixels: source red, green, blue are written as
 * blue, green, red followed by a constant 0xff byte, so every output pixel is opaque. Source rows
 * step by LineSize and destination rows by destLineByteLength; srcLineBytesLength is the pixel
 * count per row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToRgb32Converter extends ColorConverter {
    private static final int SampleSize = 3;

    public Rgb24PngToRgb32Converter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                    final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            int lineStart = srcLinePosition + lineId * LineSize;
            // The destination row must hold four bytes per pixel, for example 40 bytes for 10
            // pixels, at destLineByteLength spacing.
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                byte red = srcData[pos++];
                byte green = srcData[pos++];
                byte blue = srcData[pos++];
                destData[destLineStart++] = blue;
                destData[destLineStart++] = green;
                destData[destLineStart++] = red;
                // The fourth byte is 0xff whatever the source holds; source 10, 20, 30 becomes 30,
                // 20, 10, 255.
                destData[destLineStart++] = (byte) 0xff;
            }
        }
    }
}
