/*
 * Converts 3-byte Y, Cb, Cr pixels to four bytes per pixel. It computes RGB in floating point,
 * derives inverted c, m and y fractions, and splits off the smallest as k. Each of the three is
 * written as 255*(1-x)*(1-k), followed by 255*(1-k). convertLine, called by the PixelConverter
 * base class, does this arithmetic inline for each pixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.util.IntOps;

public class YccToCmyk extends PixelConverter {
    private Comparison tables;
    private int[] cbToBlue;
    private int[] cbToGreen;
    private int[] crToGreen;
    private int[] crToRed;
    private static final int ROUND_HALF = 32768;
    private static final int SHIFT_BITS = 16;

    public YccToCmyk(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        // The outer loop has no braces, so the inner for is its whole body; end marks the byte
        // after the row's last pixel, width*3 bytes past the row start.
        for (int row = 0; row < height; row++)
        for (int outIndex = destOffset + row * destStride, inIndex = sourceOffset + row * this.sourceLineSize,
                end = inIndex + width * 3; inIndex < end; inIndex += 3) {
            short y = (short) (source[inIndex] & 255);
            short cb = (short) (source[inIndex + 1] & 255);
            short cr = (short) (source[inIndex + 2] & 255);

            // r, g and b may fall outside 0..255; only the final writes clamp.
            float r = (float) (y + 1.402 * (cr - 128));
            float g = (float) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            float b = (float) (y + 1.772 * (cb - 128));

            // Example: Y=255 with Cb=Cr=128 gives r=g=b=255, so c=m=y2=0 and k=0, and all four
            // outputs are 255.
            float c = 1.0f - r / 255.0f;
            float m = 1.0f - g / 255.0f;
            float y2 = 1.0f - b / 255.0f;
            // k is the smallest inverted fraction, capped at 1.
            float k = MathUtils.min(MathUtils.min(MathUtils.min(1.0f, c), m), y2);
            float cyan;
            float magenta;
            float yellow;

            // CMYK values
            if (MathUtils.abs(k - 1.0f) < 0.001)
            {
                cyan = 0.0f;
                magenta = 0.0f;
                yellow = 0.0f;
            }
            else
            {
                // When k is not about 1, each fraction is rescaled by the remaining 1-k; the
                // branch above avoids dividing by a near-zero 1-k.
                cyan = (c - k) / (1.0f - k);
                magenta = (m - k) / (1.0f - k);
                yellow = (y2 - k) / (1.0f - k);
            }

            // Each output is 255(1-x)(1-k), clamped and truncated; because (1-cyan)(1-k) reduces
            // to 1-c, the first byte works out to about r.
            dest[outIndex++] = (byte) (int) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - cyan) * (1.0f - k)));
            dest[outIndex++] = (byte) (int) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - magenta) * (1.0f - k)));
            dest[outIndex++] = (byte) (int) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - yellow) * (1.0f - k)));
            // The last byte is 255(1-k), which is 0 for a pixel where k is 1.
            dest[outIndex++] = (byte) (int) MathUtils.max(0.0f, MathUtils.min(255.0f, 255.0f * (1.0f - k)));
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point; for example, 0.71414 becomes 46802.
     */
    private static int fixToInt16(double v) {
        return (int) ((v * 65536.0d) + 0.5d);
    }

    /**
     * Fills four 256-entry arrays indexed by chroma byte, each computed for value = byte - 128.
     * The red and blue terms are already shifted back to integers, while the green terms stay in
     * 16.16, with the 0.5 rounding bias held in cbToGreen.
     */
    private void initTables() {
        this.crToRed = new int[256];
        this.cbToBlue = new int[256];
        this.crToGreen = new int[256];
        this.cbToGreen = new int[256];
        int index = 0;
        for (int value = -128; index <= 255; value++) {
            this.crToRed[index] = IntOps.shiftRight(fixToInt16(1.402d) * value + 32768, 16);
            this.cbToBlue[index] = IntOps.shiftRight(fixToInt16(1.772d) * value + 32768, 16);
            this.crToGreen[index] = (-fixToInt16(0.71414d)) * value;
            this.cbToGreen[index] = ((-fixToInt16(0.34414d)) * value) + 32768;
            index++;
        }
    }
}
