/*
 * Reduces rows of three-byte pixels to one gray byte each, computed as a weighted sum of the
 * components and truncated to an int. Source rows step by LineSize, destination rows by
 * destLineByteLength, and srcLineBytesLength is the pixel count per row.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24ToGrayscaleConverter extends ColorConverter {
    private static final int ByteMask = 0x1f;
    private static final int SampleSize = 3;

    public Rgb24ToGrayscaleConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                     final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            int lineStart = srcLinePosition + lineId * LineSize;
            // The destination row needs one byte per pixel, so destLineStart advances by one per
            // pass while pos advances by three.
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                int red = srcData[pos++] & 0xff;
                int green = srcData[pos++] & 0xff;
                int blue = srcData[pos++] & 0xff;
                // The 0.2126 weight applies to the third source byte and 0.0722 to the first, and
                // the weights sum to 1. Example: source 255, 0, 0 gives 18.4, stored as 18, while
                // 0, 0, 255 gives 54.2, stored as 54.
                int grayscale = (int) (0.2126 * blue + 0.7152 * green + 0.0722 * red);
                destData[destLineStart++] = (byte) grayscale;
            }
        }
    }
}
