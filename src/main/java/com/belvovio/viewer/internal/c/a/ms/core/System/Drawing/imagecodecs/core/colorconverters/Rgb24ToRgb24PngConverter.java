/*
 * Copies rows of three-byte pixels while reversing the byte order within each pixel: bytes read as
 * red, green, blue are written as blue, green, red. The swap is its own inverse, so running it
 * twice restores the original bytes.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24ToRgb24PngConverter extends ColorConverter {
    private static final int SampleSize = 3;

    public Rgb24ToRgb24PngConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                    final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            // Source rows are LineSize apart and destination rows destLineByteLength apart; each
            // row is located afresh, so bytes between rows are never touched.
            int lineStart = srcLinePosition + lineId * LineSize;
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                byte red = srcData[pos++];
                byte green = srcData[pos++];
                byte blue = srcData[pos++];
                // Example: source bytes 10, 20, 30 are stored as 30, 20, 10; only the first and
                // third bytes trade places.
                destData[destLineStart++] = blue;
                destData[destLineStart++] = green;
                destData[destLineStart++] = red;
            }
        }
    }
}
