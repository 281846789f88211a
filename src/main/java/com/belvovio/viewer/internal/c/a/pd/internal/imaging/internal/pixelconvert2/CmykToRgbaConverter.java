/*
 * Turns each three-byte source pixel into four output bytes computed as C, M, Y and K. Each input
 * byte is inverted to a 0..1 fraction, and the smallest of the three becomes K. The other three
 * values are then rescaled by 1 - K, and all four are scaled to 0..255 and written in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/// <summary>
/// Converts three-channel pixels into four CMYK channels.
/// </summary>
public class CmykToRgbaConverter extends PixelConverter {

    public CmykToRgbaConverter(int lineSize, int sourceOffset, int sourceSize,
                               PixelFormat2 sourceFormat, Rectangle2 bounds,
                               PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        this.sourceFormat.getChannelCount();
        for (int lineIndex = 0; lineIndex < rowCount; lineIndex++) {
            int lineBase = sourceOffset + lineSize * lineIndex;
            int dstIndex = lineIndex * stride + outputOffset;
            int localIndex = lineBase;
            for (int x = 0; x < rowLength; x++) {
                // Each byte becomes 1 minus its 0..1 fraction, so 0 gives 1.0 and 255 gives 0.0.
                // The & 0xFF reads Java's signed byte as 0..255.
                double r = 1.0 - (source[localIndex++] & 0xFF) / 255.0;
                double g = 1.0 - (source[localIndex++] & 0xFF) / 255.0;
                double b = 1.0 - (source[localIndex++] & 0xFF) / 255.0;
                // K is the smallest of the three inverted values. The extra min with 1.0 cannot
                // lower it, since each value is at most 1.0.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, r), g), b);
                double c;
                double m;
                double y;
                // K is within 0.001 of 1.0 only when all three input bytes are 0. There, dividing
                // by 1 - K would blow up, so C, M and Y are set to 0 and K alone carries the
                // black.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                } else {
                    // Worked example: input (255, 0, 0) gives r = 0, g = 1, b = 1 and K = 0, so C
                    // = 0, M = 1 and Y = 1.
                    c = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    y = (b - k) / (1.0 - k);
                }
                // Each result is scaled by 255 and passed through MathUtils.min with 255 and
                // MathUtils.max with 0 before the byte cast. The example above writes 0, 255, 255,
                // 0.
                destination[dstIndex++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c));
                destination[dstIndex++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m));
                destination[dstIndex++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * y));
                destination[dstIndex++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k));
            }
        }
    }
}
