/*
 * Reads three bytes per pixel and turns each into an inverted fraction in 0..1. The smallest
 * fraction is split off as k, and four bytes per pixel are written: the three remainders rescaled
 * by 1-k in reverse order, then k. The PixelConverter base class drives convertLine with the
 * region's offsets. Source rows step by sourceLineSize and output rows by destStride, and
 * MathUtils supplies min, max and abs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykToRgbTransform extends PixelConverter {
    public CmykToRgbTransform(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int srcIndex = rowStart;
            for (int column = 0; column < width; column++) {
                // Each byte b becomes 1 - b/255, so 0 maps to 1.0 and 255 maps to 0.0; the & 255
                // undoes Java's signed byte.
                double c = 1.0d - ((source[srcIndex++] & 255) / 255.0d);
                double m = 1.0d - ((source[srcIndex++] & 255) / 255.0d);
                double y = 1.0d - ((source[srcIndex++] & 255) / 255.0d);
                // k is the smallest of the three inverted values, capped at 1.0.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0d, y), m), c);
                double cyan;
                double magenta;
                double yellow;

                // When k is about 1 (all three source bytes near 0), 1 - k would be near zero, so
                // the remainders are set to 0 instead of being divided.
                if (MathUtils.abs(k - 1.0d) < 0.001d) {
                    cyan = 0.0d;
                    magenta = 0.0d;
                    yellow = 0.0d;
                } else {
                    // Example: bytes 255, 128, 0 give c=0, m≈0.498, y=1 and k=0, so the four
                    // outputs are 255, 127, 0, 0 after truncation.
                    yellow = (y - k) / (1.0d - k);
                    magenta = (m - k) / (1.0d - k);
                    cyan = (c - k) / (1.0d - k);
                }

                // Each value is scaled to 0..255, clamped, truncated toward zero by the int cast,
                // and then narrowed to a byte.
                dest[destIndex++] = (byte) (int) MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0d * yellow));
                dest[destIndex++] = (byte) (int) MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0d * magenta));
                dest[destIndex++] = (byte) (int) MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0d * cyan));
                dest[destIndex++] = (byte) (int) MathUtils.max(0.0d, MathUtils.min(255.0d, 255.0d * k));
            }
        }
    }
}
