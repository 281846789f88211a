/*
 * Builds normalized square Gaussian kernels and convolves bitmaps stored at four bytes per pixel
 * with them. convolve locks the whole source, copies its bytes into an array and releases it. It
 * then computes each interior pixel from the weighted sum of its neighbourhood, locks a new bitmap
 * of the same size and copies the computed bytes into it. Neither method keeps state between
 * calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.interop.BufferCopy;

public final class GaussianBlur {

    public static final int ZERO_OFFSET = 0;
    public static final double UNIT_SCALE = 1.0;

    private GaussianBlur() {
    }

    /**
     * size must be odd, because offsets run from -half to half and fill 2*half+1 rows and columns;
     * size 5 gives half 2 and indexes 0 to 4. Each raw weight is exp(-(x²+y²)/(2σ²)) divided by
     * 2πσ².
     */
    public static double[][] createGaussianKernel(int size, double sigma) {
        double[][] kernel = new double[size][size];
        double sum = 0.0;
        int half = size / 2;
        double scale = UNIT_SCALE / (6.283185307179586 * MathUtils.pow(sigma, 2.0));

        for (int y = -half; y <= half; ++y) {
            for (int x = -half; x <= half; ++x) {
                kernel[y + half][x + half] = scale *
                        MathUtils.exp((-(x * x + y * y)) / (2.0 * (sigma * sigma)));
                sum += kernel[y + half][x + half];
            }
        }

        // Dividing by a sum near zero would inflate the weights, so the raw kernel is returned in
        // that case. Otherwise every weight is scaled so the kernel sums to 1, which also cancels
        // the 2πσ² factor.
        if (sum == 0.0 || Math.abs(sum) < 1e-10) {
            return kernel;
        }

        double normalization = UNIT_SCALE / sum;
        for (int y = 0; y < size; ++y) {
            for (int x = 0; x < size; ++x) {
                kernel[y][x] *= normalization;
            }
        }

        return kernel;
    }

    public static Bitmap2 convolve(Bitmap2 source, double[][] kernel, float alpha, double beta, int offset) {
        ImageFrame srcFrame = source.lockRegion(new Rect2(ZERO_OFFSET, ZERO_OFFSET, source.getWidth(), source.getHeight()), 1, 2498570);
        byte[] srcBytes = new byte[srcFrame.getStride() * srcFrame.getHeight()];
        byte[] dstBytes = new byte[srcFrame.getStride() * srcFrame.getHeight()];
        BufferCopy.copyToArray(srcFrame.getScan0(), srcBytes, 0, srcBytes.length);
        source.releaseRegion(srcFrame);

        // The kernel's row length sets the radius, e.g. 5 gives 2. Pixels closer than radius to an
        // edge are skipped and stay zero in dstBytes, so the output has a zeroed border of that
        // width.
        int radius = (kernel[0].length - 1) / 2;
        int maxY = source.getHeight() - radius;
        int maxX = source.getWidth() - radius;

        for (int y = radius; y < maxY; ++y) {
            for (int x = radius; x < maxX; ++x) {
                double r = 0.0, g = 0.0, b = 0.0, a = 0.0;
                // Each pixel is four bytes at x*4 within a row that starts at y*stride. Kernel
                // offsets step 4 bytes across and one stride down.
                int baseIndex = y * srcFrame.getStride() + x * 4;

                for (int ky = -radius; ky <= radius; ++ky) {
                    for (int kx = -radius; kx <= radius; ++kx) {
                        int index = baseIndex + kx * 4 + ky * srcFrame.getStride();
                        r += (srcBytes[index] & 0xFF) * kernel[ky + radius][kx + radius];
                        g += (srcBytes[index + 1] & 0xFF) * kernel[ky + radius][kx + radius];
                        b += (srcBytes[index + 2] & 0xFF) * kernel[ky + radius][kx + radius];
                        a += (srcBytes[index + 3] & 0xFF) * kernel[ky + radius][kx + radius];
                    }
                }

                // Each channel sum is scaled by beta, shifted by offset, then clamped to 0..255.
                // For example, a sum of 200 with beta 1 and offset 10 gives 210, and with alpha
                // 0.5 the fourth channel is then written from 105.
                r = beta * r + offset;
                g = beta * g + offset;
                b = beta * b + offset;
                a = beta * a + offset;

                r = r > 255.0 ? 255.0 : (r < 0.0 ? 0.0 : r);
                g = g > 255.0 ? 255.0 : (g < 0.0 ? 0.0 : g);
                b = b > 255.0 ? 255.0 : (b < 0.0 ? 0.0 : b);
                a = a > 255.0 ? 255.0 : (a < 0.0 ? 0.0 : a);

                dstBytes[baseIndex] = TypeHelper.toByte(r);
                dstBytes[baseIndex + 1] = TypeHelper.toByte(g);
                dstBytes[baseIndex + 2] = TypeHelper.toByte(b);
                dstBytes[baseIndex + 3] = TypeHelper.toByte(a * alpha);
            }
        }

        Bitmap2 result = new Bitmap2(source.getWidth(), source.getHeight());
        ImageFrame dstFrame = result.lockRegion(new Rect2(ZERO_OFFSET, ZERO_OFFSET, result.getWidth(), result.getHeight()), 2, 2498570);
        BufferCopy.copyFromArray(dstBytes, 0, dstFrame.getScan0(), dstBytes.length);
        result.releaseRegion(dstFrame);

        return result;
    }
}
