/*
 * Builds normalised square Gaussian kernels and applies any square kernel to a 32-bit bitmap by
 * direct convolution. convolve copies the source pixels into memory and releases the lock at once.
 * It then computes each output pixel from its neighbourhood in that copy and writes the result
 * into a new bitmap of the same size.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

public class ConvolutionFilter {
    /**
     * Samples the 2D Gaussian at integer offsets -size/2..size/2 on both axes, then rescales so
     * the entries sum to 1; that rescaling cancels the 1/(2*pi*sigma^2) factor. For size 3 the
     * offsets run -1..1 and fill all nine cells.
     */
    public static double[][] createGaussianKernel(int size, double sigma) {
        double[][] kernel = new double[size][size];
        double norm = 0, scale = 0;
        int radius = size / 2;
        double _2PI = 2 * 3.14159265358979323846;
        double factor = 1 / (_2PI * MathUtils.pow(sigma, 2));
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                // i*i + j*j is an int, but it is divided by a double, so the exponent is not
                // truncated.
                kernel[i + radius][j + radius] = factor * MathUtils.exp(-(i * i + j * j) / (2 * (sigma * sigma)));
                norm += kernel[i + radius][j + radius];
            }
        }

        for (int i = 0; i < kernel.length; i++) {
            for (int j = 0; j < kernel[i].length; j++) {
                kernel[i][j] *= (1 / norm);
            }
        }

        return kernel;
    }

    /**
     * Uses alpha scale 1, factor 1 and bias 0, so each output is the plain kernel-weighted sum
     * clamped to 0..255.
     */
    public static RasterBitmap convolve(RasterBitmap bitmap, double[][] kernel) {
        return convolve(bitmap, kernel, 1, 1, 0);
    }

    /**
     * Each output channel is factor * sum + bias, clamped to 0..255; the fourth byte is then
     * multiplied by a. Only pixels at least k from every edge are computed, and the border keeps
     * the zero bytes resultBuffer starts with.
     */
    public static RasterBitmap convolve(RasterBitmap bitmap, double[][] kernel, float a, double factor, int bias) {
        // lock mode 1 = read only, pixel format 2498570 = 32bpp ARGB
        BitmapData2 sourceData = bitmap.lockPixels(
                new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                1, 2498570);

        byte[] pixelBuffer = new byte[sourceData.getStride() * sourceData.getHeight()];
        byte[] resultBuffer = new byte[sourceData.getStride() * sourceData.getHeight()];

        // The lock is released right after the copy, so the convolution reads only this snapshot.
        MemoryCopier.readBytes(sourceData.getPixels(), pixelBuffer, 0, pixelBuffer.length);
        bitmap.unlockRegion(sourceData);

        double blue = 0.0, green = 0.0, red = 0.0, alpha = 0.0;

        int k2 = SystemArray.wrap(kernel, 2).getDimensionLength(1);
        int k1 = SystemArray.wrap(kernel, 2).getDimensionLength(0);
        // k is the kernel half-width, taken from the column count and used for both axes, so the
        // kernel is treated as square; a 5x5 kernel gives k = 2.
        int k = (k2 - 1) / 2;
        int newAlpha;
        int position = 0;

        for (int offsetY = k; offsetY < bitmap.getHeight() - k; offsetY++) {
            for (int offsetX = k; offsetX < bitmap.getWidth() - k; offsetX++) {
                red = 0.0;
                green = 0.0;
                blue = 0.0;
                alpha = 0.0;

                // Byte offset of the centre pixel: row times stride plus four bytes per pixel.
                position = offsetY * sourceData.getStride() + offsetX * 4;

                for (int filterY = -k; filterY <= k; filterY++) {
                    for (int filterX = -k; filterX <= k; filterX++) {
                        int idx = position + filterX * 4 + filterY * sourceData.getStride();
                        // Bytes are read in memory order blue, green, red, alpha and masked to
                        // 0..255 before weighting.
                        blue += (int) (0xFF & ((int) pixelBuffer[idx])) * kernel[filterY + k][filterX + k];
                        green += (int) (0xFF & ((int) pixelBuffer[idx + 1])) * kernel[filterY + k][filterX + k];
                        red += (int) (0xFF & ((int) pixelBuffer[idx + 2])) * kernel[filterY + k][filterX + k];
                        alpha += (int) (0xFF & ((int) pixelBuffer[idx + 3])) * kernel[filterY + k][filterX + k];
                    }
                }

                blue = factor * blue + bias;
                green = factor * green + bias;
                red = factor * red + bias;
                alpha = factor * alpha + bias;
                blue = ((blue > 255) ? 255 : ((blue < 0) ? 0 : blue));
                green = ((green > 255) ? 255 : ((green < 0) ? 0 : green));
                red = ((red > 255) ? 255 : ((red < 0) ? 0 : red));
                alpha = ((alpha > 255) ? 255 : ((alpha < 0) ? 0 : alpha));
                resultBuffer[position] = TypeUtil.toByte(blue, 14);
                resultBuffer[position + 1] = TypeUtil.toByte(green, 14);
                resultBuffer[position + 2] = TypeUtil.toByte(red, 14);
                // The alpha scale a is applied after clamping.
                resultBuffer[position + 3] = TypeUtil.toByte(alpha * a, 14);
            }
        }

        RasterBitmap imgResult = new RasterBitmap(bitmap.getWidth(), bitmap.getHeight());
        // lock mode 2 = write only
        BitmapData2 resultData = imgResult.lockPixels(
                new IntRect(0, 0, imgResult.getWidth(), imgResult.getHeight()),
                2, 2498570);
        // Copies the whole resultBuffer, zero border included, into the new bitmap in one block.
        MemoryCopier.writeBytes(resultBuffer, 0, resultData.getPixels(), resultBuffer.length);
        imgResult.unlockRegion(resultData);

        return imgResult;
    }
}
