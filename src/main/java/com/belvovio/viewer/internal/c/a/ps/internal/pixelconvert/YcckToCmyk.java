/*
 * Converts 4-byte Y, Cb, Cr, K pixels to four bytes per pixel. The first three bytes are 255 minus
 * an RGB value computed from Y, Cb and Cr, each clamped to 0..255, and the fourth is the K byte
 * copied unchanged. The PixelConverter base class calls convertLine and supplies converterContext,
 * which is prepared once before any row is processed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class YcckToCmyk extends PixelConverter {
    public YcckToCmyk(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        double r, g, b;
        this.converterContext.prepare();
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int srcIndex = rowStart;
            for (int column = 0; column < width; column++) {
                byte Y = source[srcIndex++];
                byte Cb = source[srcIndex++];
                byte Cr = source[srcIndex++];
                byte K = source[srcIndex++];
                // inverted RGB from YCbCr; the constants are the 128 offsets folded in
                r = 255.0 - ((Y & 255) + ((Cr & 255) * 1.402) - 179.456);
                // Example: Y=255 with Cb=Cr=128 gives r, g and b at or very close to 0, so white
                // input becomes all zeros.
                g = 255.0 - ((Y & 255) - (0.34414 * (Cb & 255)) - (0.71414 * (Cr & 255)) + 135.45984);
                b = 255.0 - ((Y & 255) + (1.7718 * (Cb & 255)) - 226.816);
                // The value is clamped as a double, then the cast truncates it toward zero; values
                // in 128..255 become negative Java bytes with the same bit pattern.
                dest[destIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255.0d, r));
                dest[destIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255.0d, g));
                dest[destIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255.0d, b));
                // The K byte passes through untouched.
                dest[destIndex++] = K;
            }
        }
    }
}
