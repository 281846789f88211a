/*
 * Computes one output pixel of a 2D convolution over an int raster with four entries per pixel and
 * a row stride of bpd entries. convolve visits each kernel tap and locates the source pixel
 * relative to the output position, using pixelIndex as the column and originsIndex as the row,
 * shifted by the kernel origin. It accumulates channel times weight, and edgeMode decides whether
 * taps outside the image are clamped, wrapped or skipped. The sums are then scaled, biased and
 * clamped into the target pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class ConvolutionUtil {
    private static final int RED_INDEX = 0;
    private static final int GREEN_INDEX = 1;
    private static final int BLUE_INDEX = 2;
    private static final int ALPHA_INDEX = 3;

    static int wrapIndex(int i, int bufferSize) {
        // Clamps rather than wraps: with bufferSize 10, -2 gives 0 and 12 gives 9; called with 256
        // it also clamps the final channel values.
        return MathHelper.Min(MathHelper.Max(i, 0), bufferSize - 1);
    }

    public static void convolve(int[] source, int[] target, int width, int height, int bpd, int pixelIndex, int originsIndex, int edgeMode, float[] weights, float divisor, float bias, boolean alphaSrc, int weightsColumns, int weightsRows, int originsColumn, int originsRow) {
        float[] weightedAccum = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        float offset = bias * 255.0F;
        // Accumulator slot c reads raster offset componentMap[c], so slot 0 reads offset 2 and
        // slot 2 reads offset 0, while alpha stays at offset 3.
        int[] componentMap = new int[]{2, 1, 0, 3};
        // when alpha is preserved only the three colour channels are convolved
        int channels = alphaSrc ? 3 : 4;

        int j;
        int superSample;
        boolean originsSkip;
        boolean originsColSkip;
        int k;
        for(j = 0; j < weightsRows; ++j) {
            superSample = originsIndex + j - originsRow;
            originsSkip = superSample < 0 || superSample >= height;
            for(k = 0; k < weightsColumns; ++k) {
                int originsCol = pixelIndex + k - originsColumn;
                originsColSkip = originsCol < 0 || originsCol >= width;

                for(int c = 0; c < channels; ++c) {
                    if (!originsSkip && !originsColSkip) {
                        // Weights are row-major: tap (j, k) uses weights[j * weightsColumns + k].
                        weightedAccum[c] += (float)source[superSample * bpd + 4 * originsCol + componentMap[c]] * weights[j * weightsColumns + k];
                    } else if (edgeMode == 0) {
                        weightedAccum[c] += (float)source[wrapIndex(superSample, height) * bpd + 4 * wrapIndex(originsCol, width) + componentMap[c]] * weights[j * weightsColumns + k];
                    } else if (edgeMode == 1) {
                        // The double modulo keeps indexes non-negative: column -1 with width 10
                        // gives ((-1 % 10) + 10) % 10 = 9. Any other edgeMode adds nothing for an
                        // outside tap, as if the pixel were zero.
                        weightedAccum[c] += (float)source[((superSample % height + height) % height) * bpd + 4 * ((originsCol % width + width) % width) + componentMap[c]] * weights[j * weightsColumns + k];
                    }
                }
            }
        }

        // A divisor of zero gives an infinite or NaN quotient, which the int cast turns into
        // Integer.MAX_VALUE, Integer.MIN_VALUE or 0 before the clamp.
        for(j = 0; j < channels; ++j) {
            // Truncates accum / divisor + bias * 255 to an int, then clamps it to 0..255; for example 300
            // becomes 255 and -20 becomes 0.
            target[originsIndex * bpd + 4 * pixelIndex + componentMap[j]] = wrapIndex((int)(weightedAccum[j] / divisor + offset), 256);
        }

        // Alpha is then copied unchanged from the same source pixel.
        if (alphaSrc) {
            target[originsIndex * bpd + 4 * pixelIndex + 3] = source[originsIndex * bpd + 4 * pixelIndex + 3];
        }

    }

    private static final class EdgeMode extends EnumBase {
        public static final int EDGE_DUPLICATE = 0;
        public static final int EDGE_WRAP = 1;
        public static final int EDGE_NONE = 2;

        private EdgeMode() {
        }

        static {
            EnumBase.register(new EnumBase.PlainEnumInfo(EdgeMode.class, Integer.class) {
                {
                    this.addConstant("EDGEMODE_DUPLICATE", 0L);
                    this.addConstant("EDGEMODE_WRAP", 1L);
                    this.addConstant("EDGEMODE_NONE", 2L);
                }
            });
        }
    }
}
