/*
 * Packs rows of three-byte pixels into two-byte 15-bit colors written low byte first. Each
 * component is scaled from 0..255 to 0..31 with rounding; the first source byte takes bits 0-4,
 * the second bits 5-9 and the third bits 10-14, so bit 15 stays zero.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24ToRgb16Converter extends ColorConverter {
    private static final int ByteMask = 0x1f;
    private static final int SampleSize = 3;

    public Rgb24ToRgb16Converter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
                                 final Rectangle desiredRectangle, final PixelDataFormat destPixelDataFormat, final int destLineSize) {
        super(srcWidth, srcHeight, lineSize, srcPixelDataFormat, desiredRectangle.Clone(), destPixelDataFormat, destLineSize);
    }

    @Override
    protected void convert(byte[] srcData, int srcLinePosition, int srcBitPosition, int srcLineBytesLength, int linesCount, byte[] destData,
                           int destLinePosition,
                           int destLineByteLength) {
        for (int lineId = 0; lineId < linesCount; lineId++) {
            int lineStart = srcLinePosition + lineId * LineSize;
            int destLineStart = destLinePosition + lineId * destLineByteLength;
            for (int pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                // The source offset is computed from pixelId rather than carried between passes,
                // so srcLineBytesLength acts as a count of three-byte pixels.
                int pos = lineStart + pixelId * SampleSize;
                int red = srcData[pos++] & 0xff;
                int green = srcData[pos++] & 0xff;
                int blue = srcData[pos] & 0xff;
                // maps 0..255 onto 0..31
                double componentScaleCoefficient = 255.0 / 31;

                // Example: 255, 128, 0 scale to 31.5, 16.06 and 0.5, which truncate to 31, 16 and
                // 0, giving 31 | 16 << 5 = 0x021F, written as 0x1F and then 0x02.
                int destColor = ByteMask &
                        (int) (0.5 + red / componentScaleCoefficient)
                    | (ByteMask & (int) (0.5 + green / componentScaleCoefficient)) << 5
                    | (ByteMask & (int) (0.5 + blue / componentScaleCoefficient)) << 10;

                destData[destLineStart++] = (byte) (destColor & 0xff);
                destData[destLineStart++] = (byte) ((destColor & 0xff00) >> 8);
            }
        }
    }
}
