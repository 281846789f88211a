/*
 * Widens rows of three-byte pixels into four-byte pixels that keep the red, green, blue order and
 * append a 0xff alpha byte, so every output pixel is opaque. Source rows are LineSize apart,
 * destination rows destLineByteLength apart, and srcLineBytesLength counts pixels per row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24PngToRgba32PngConverter extends ColorConverter {
    private static final int SampleSize = 3;

    public Rgb24PngToRgba32PngConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                        final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            // Each row's start is recomputed from lineId, so bytes between rows in either buffer
            // are left untouched.
            int lineStart = srcLinePosition + lineId * LineSize;
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                byte red = srcData[pos++];
                byte green = srcData[pos++];
                byte blue = srcData[pos++];
                // Byte order is kept as read and only alpha is added, so a pixel 10, 20, 30
                // becomes 10, 20, 30, 255.
                destData[destLineStart++] = red;
                destData[destLineStart++] = green;
                destData[destLineStart++] = blue;
                destData[destLineStart++] = (byte) 0xff;
            }
        }
    }
}
