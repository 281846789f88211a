/*
 * Converts rows of three-byte pixels into four bytes per pixel in C, M, Y, K order. Each component
 * is inverted into 0..1, K is the smallest inverted value, and the other three are what remains
 * above K divided by 1 - K. All four are then scaled to 0..255, clamped and truncated to bytes.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.msMath;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class Rgb24ToCMYKColorConverter
    extends ColorConverter {
    public Rgb24ToCMYKColorConverter(final int srcWidth, final int srcHeight, final int lineSize, final PixelDataFormat srcPixelDataFormat,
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
            for (int pos = lineStart, pixelId = 0; pixelId < srcLineBytesLength; pixelId++) {
                // inverted component values
                double r = 1 - (double) (srcData[pos++] & 0xff) / 255;
                double g = 1 - (double) (srcData[pos++] & 0xff) / 255;
                double b = 1 - (double) (srcData[pos++] & 0xff) / 255;

                // The 1 in the innermost min caps K at 1; since the inverted values already lie in
                // 0..1, it does not change the result.
                double k =
                    msMath.min(
                        msMath.min(
                            msMath.min(
                                1,
                                b),
                            g),
                        r);
                double c;
                double m;
                double y;
                // When K is within 0.001 of 1 the division below would be by nearly zero, so C, M
                // and Y are set to 0; source 0, 0, 0 becomes 0, 0, 0, 255.
                if (msMath.abs(k - 1) < 0.001) {
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    // C comes from the inverted third byte b and Y from the inverted first byte r.
                    // Example: source 255, 0, 0 gives r = 0, g = 1, b = 1 and K = 0, so C = 1, M =
                    // 1, Y = 0, written as 255, 255, 0, 0.
                    c = (b - k) / (1 - k);
                    m = (g - k) / (1 - k);
                    y = (r - k) / (1 - k);
                }

                // Clamping keeps each value in 0..255 before the double-to-byte cast, which drops
                // fractions; 255 is stored as byte -1, the 0xff bit pattern.
                c = msMath.max(0, msMath.min(255, 255 * c));
                m = msMath.max(0, msMath.min(255, 255 * m));
                y = msMath.max(0, msMath.min(255, 255 * y));
                k = msMath.max(0, msMath.min(255, 255 * k));

                destData[destLineStart++] = (byte) c;
                destData[destLineStart++] = (byte) m;
                destData[destLineStart++] = (byte) y;
                destData[destLineStart++] = (byte) k;
            }
        }
    }
}
