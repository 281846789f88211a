/*
 * Static helpers for Gaussian blurring of bitmaps. buildGaussianKernel produces a square,
 * normalized weight matrix. applyGaussian convolves a bitmap's raw 32-bit pixel bytes with such a
 * matrix, applies a scale and shift, clamps, and writes the result into a new bitmap of the same
 * size. The kernel is built first and passed in, its row length setting the blur radius.
 */
package com.belvovio.viewer.internal.core.library.imaging.internal.color;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class LabelSize {
    public final static double UNIT = 1.0;

    public final static int ZERO = 0;

    /**
     * Not instantiable; every member is static.
     */
    private LabelSize() {
    }

    /// <summary>
    /// Builds a gaussian blur kernel for the given size and deviation
    /// on each axis. The kernel is normalized, i.e. when applied to an
    /// image, the value scaling of the image is preserved.
    /// </summary>
    /// <param name="radius">The kernel size</param>
    /// <param name="variance">The deviation to use for both axes</param>
    /// <returns>A new gaussian filter kernel array</returns>
    public static double[][] buildGaussianKernel(int radius, double variance) {
        double[][] filterKernel = new double[radius][radius];
        double sum = 0;
        // The loops run from -center to center, which covers exactly radius entries only when
        // radius is odd; e.g. radius 5 gives center 2 and indices 0 through 4.
        int center = radius / 2;
        // The 1/(2*pi*variance^2) factor cancels once the kernel is normalized below, so it only
        // matters when normalization is skipped.
        double constant = 1 / (2 * Math.PI * MathHelper.Pow(variance, 2));
        for (int y = -center; y <= center; y++) {
            for (int x = -center; x <= center; x++) {
                filterKernel[y + center][x + center] = constant * MathHelper.Exp(-((x * x + y * y) / (2 * (variance * variance))));
                sum = sum + filterKernel[y + center][x + center];
            }
        }

        // Dividing by the total makes the weights sum to one, so blurring keeps overall
        // brightness; a sum too close to zero is left unscaled rather than taking an enormous
        // reciprocal.
        if ((sum != 0) && (Math.abs(sum) >= 1E-10)) {
            // weighted average of kernel elements
            sum = 1 / sum;
            for (int y = 0; y < radius; y++) {
                for (int x = 0; x < radius; x++) {
                    filterKernel[y][x] = filterKernel[y][x] * sum;
                }
            }
        }

        return filterKernel;
    }

    /// <summary>
    /// Performs the gaussian blur for the given kernel matrix.
    /// </summary>
    public static Bitmap2 applyGaussian(Bitmap2 image, double[][] filterKernel, float alpha, double scale, int shift) {
        // lock mode 1 (read), pixel format 2498570 (32 bpp ARGB)
        RasterData bData = image.lockRegion(new IntRect(0, 0, image.getWidth22(), image.getHeight20()),
                1, 2498570);
        byte[] bBuffer = new byte[bData.getStride() * bData.getHeight()];
        byte[] xBuffer = new byte[bData.getStride() * bData.getHeight()];

        // Pixels are copied out and the lock released at once; every later read goes to bBuffer,
        // and the source bitmap is only read.
        PointerMarshal.copyFromPointer(bData.getData(), bBuffer, 0, bBuffer.length);
        image.unlockRegion(bData);

        // A kernel row of length 5 gives radius 2; only pixels at least that far from every edge
        // are filtered, so border bytes in xBuffer keep their default zero.
        int filterRadius = (filterKernel[0].length - 1) / 2;
        int max_y = image.getHeight20() - filterRadius;
        int max_x = image.getWidth22() - filterRadius;
        for (int y = filterRadius; y < max_y; y++) {
            for (int x = filterRadius; x < max_x; x++) {
                double sumR = 0.0;
                double sumG = 0.0;
                double sumB = 0.0;
                double sumA = 0.0;
                // Byte offset of the pixel: rows are stride bytes apart and pixels four bytes
                // apart, and each of the four bytes is convolved independently.
                int pixelPos = y * bData.getStride() + x * 4;

                for (int fy = -filterRadius; fy <= filterRadius; fy++) {
                    for (int fx = -filterRadius; fx <= filterRadius; fx++) {
                        int offset = pixelPos + (fx * 4) + (fy * bData.getStride());

                        sumR += (double) (bBuffer[offset] & 0xFF) * filterKernel[fy + filterRadius][fx + filterRadius];
                        sumG += (double) (bBuffer[offset + 1] & 0xFF) * filterKernel[fy + filterRadius][fx + filterRadius];
                        sumB += (double) (bBuffer[offset + 2] & 0xFF) * filterKernel[fy + filterRadius][fx + filterRadius];
                        sumA += (double) (bBuffer[offset + 3] & 0xFF) * filterKernel[fy + filterRadius][fx + filterRadius];
                    }
                }

                // An affine adjustment follows, then each channel is clamped to 0-255; e.g. a sum
                // of 200 with scale 1.5 and shift -10 becomes 290 and is clamped to 255.
                sumR = (sumR * scale + shift);
                sumG = (sumG * scale + shift);
                sumB = (sumB * scale + shift);
                sumA = (sumA * scale + shift);

                if (sumR > 0xFF) sumR = 0xFF;
                else if (sumR < 0) sumR = 0;

                if (sumG > 0xFF) sumG = 0xFF;
                else if (sumG < 0) sumG = 0;

                if (sumB > 0xFF) sumB = 0xFF;
                else if (sumB < 0) sumB = 0;

                if (sumA > 0xFF) sumA = 0xFF;
                else if (sumA < 0) sumA = 0;

                xBuffer[pixelPos] = TypeHelper.toByte(sumR);
                xBuffer[pixelPos + 1] = TypeHelper.toByte(sumG);
                xBuffer[pixelPos + 2] = TypeHelper.toByte(sumB);
                // The fourth byte is further scaled by alpha after clamping; e.g. 255 with alpha
                // 0.5 becomes 127.5 before conversion.
                xBuffer[pixelPos + 3] = TypeHelper.toByte(sumA * alpha);
            }
        }

        // The output is a fresh bitmap of the source's size, and xBuffer is copied into it in one
        // block of the source buffer's length.
        Bitmap2 result = new Bitmap2(image.getWidth22(), image.getHeight20());
        // lock mode 2 (write), pixel format 2498570 (32 bpp ARGB)
        RasterData xData = result.lockRegion(new IntRect(0, 0, result.getWidth22(), result.getHeight20()), 2, 2498570);
        PointerMarshal.copyToPointer(xBuffer, 0, xData.getData(), xBuffer.length);
        result.unlockRegion(xData);
        return result;
    }
}
