/*
 * Computes one output pixel of a 2D convolution over pixels stored as 4 interleaved ints, and
 * callers invoke convolve once per destination pixel. Edge handling is chosen by an int mode
 * compared against EdgeMode. clampCoord both clamps coordinates and limits channel results to
 * 0..255. Channel offsets inside a pixel come from ColorChannel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Convolution
{
    private static final int RED_INDEX = ColorChannel.RED_INDEX;
    private static final int GREEN_INDEX = ColorChannel.GREEN_INDEX;
    private static final int BLUE_INDEX = ColorChannel.BLUE_INDEX;
    private static final int ALPHA_INDEX = ColorChannel.ALPHA_INDEX;

    /**
     * Clamps coord into 0..size-1; with size 10, coord -3 gives 0 and coord 12 gives 9.
     */
    static int clampCoord(int coord, int size)
    {
        return MathHelper.min(MathHelper.max(coord, 0), size - 1);
    }

    /**
     * The kernel is xl wide and yl tall in row-major order, and (xc, yc) is the kernel cell that
     * lands on (x, y), so cell (j, i) reads source pixel (x + j - xc, y + i - yc). stride counts
     * ints per row. src and dst must be different arrays, or pixels already written would feed
     * later sums.
     */
    public static void convolve(int[] src, int[] dst, int width, int height, int stride,
                                int x, int y, int mode, float[] kernel, float divisor, float bias,
                                boolean conserve, int xl, int yl, int xc, int yc)
    {
        float[] res = {0, 0, 0, 0};
        float add = bias * 255;
        int[] map = {RED_INDEX, GREEN_INDEX, BLUE_INDEX, ALPHA_INDEX};
        // When alpha is conserved only the three color channels are convolved
        int mapLength = conserve ? 3 : 4;
        for (int i = 0; i < yl; i++)
        {
            int srcY = y + i - yc;
            boolean outOfY = srcY < 0 || srcY >= height;
            for (int j = 0; j < xl; j++)
            {
                int srcX = x + j - xc;
                boolean outOfX = srcX < 0 || srcX >= width;

                for (int k = 0; k < mapLength; k++)
                {
                    // An out-of-range sample is clamped to the nearest edge pixel for DUPLICATE
                    // and wrapped around for WRAP; any other mode makes it contribute nothing.
                    if (outOfY || outOfX)
                    {
                        if (mode == EdgeMode.DUPLICATE)
                        {
                            res[k] += src[clampCoord(srcY, height) * stride + clampCoord(srcX, width) * 4 + map[k]] * kernel[xl * i + j];
                        }
                        else if (mode == EdgeMode.WRAP)
                        {
                            // Adding the size before the second modulo makes negative coordinates
                            // wrap: srcX -1 with width 10 gives (-1 + 10) % 10 = 9.
                            res[k] += src[((srcY % height + height) % height) * stride + ((srcX % width + width) % width) * 4 + map[k]] * kernel[xl * i + j];
                        }
                    }
                    else
                    {
                        res[k] += src[srcY * stride + srcX * 4 + map[k]] * kernel[xl * i + j];
                    }
                }
            }
        }

        // Example: a sum of 510 with divisor 2 and bias 0.1 gives 255 + 25.5 = 280.5, which is
        // cast to 280 and clamped to 255.
        for (int k = 0; k < mapLength; k++)
        {
            // Channel result is sum / divisor + bias * 255, clamped to 0..255 by reusing
            // clampCoord. A zero divisor makes the quotient infinite or NaN, which the int cast
            // turns into 255 or 0.
            dst[y * stride + x * 4 + map[k]] = clampCoord((int) (res[k] / divisor + add), 256);
        }
        // With conserve set, alpha is copied unchanged from the source pixel at the same position
        // instead of being convolved.
        if (conserve)
        {
            dst[y * stride + x * 4 + ALPHA_INDEX] = src[y * stride + x * 4 + ALPHA_INDEX];
        }
    }

    /**
     * Private, so these codes serve only as values that convolve compares the int mode against;
     * the static block also registers their names with EnumBase.
     */
    private static final class EdgeMode extends EnumBase
    {
        public static final int DUPLICATE = 0;
        public static final int WRAP = 1;
        public static final int NONE = 2;

        static
        {
            EnumBase.register(new EnumBase.EnumBuilder(EdgeMode.class, Integer.class)
            {
                {
                    addConstant("EDGEMODE_DUPLICATE", 0L);
                    addConstant("EDGEMODE_WRAP", 1L);
                    addConstant("EDGEMODE_NONE", 2L);
                }
            });
        }
    }
}
