/*
 * Builds a normalized 2D Gaussian kernel and convolves a four-bytes-per-pixel bitmap with it. Each
 * channel sum is then scaled, offset, clamped to 0..255, and the fourth channel is also multiplied
 * by alpha. The kernel from createKernel is meant to be passed to applyKernel.
 */
package com.belvovio.viewer.internal.imaging.blur;

import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class GaussianBlur {

    /**
     * radius is the kernel's side length, and it must be odd to fill the array exactly: 5 gives
     * range 2 and offsets -2..2, which land on indices 0..4.
     */
    public static double[][] createKernel(int radius, double sigma) {
        double[][] kernel = new double[radius][radius];
        double sum = 0;
        int range = radius / 2;
        // This factor is divided out again by the normalization below, so it only matters when
        // that step is skipped.
        double value = 1.0 / (2 * Math.PI * MathOps.pow(sigma, 2));

        for (int y = -range; y <= range; y++) {
            for (int x = -range; x <= range; x++) {
                kernel[y + range][x + range] = value * MathOps.exp(-((x * x + y * y) / (2 * (sigma * sigma))));
                sum += kernel[y + range][x + range];
            }
        }

        // Normalization is skipped when the sum is near zero, so it never divides by it; otherwise
        // the entries then add up to 1.
        if (sum != 0 && Math.abs(sum) >= 0.0000000001) {
            for (int y = 0; y < radius; y++) {
                for (int x = 0; x < radius; x++) {
                    kernel[y][x] *= 1 / sum;
                }
            }
        }

        return kernel;
    }

    public static RasterBitmap applyKernel(RasterBitmap source, double[][] kernel, float alpha, double sensitivity, int whitePoint) {
        BitmapData2 bitmapData = source.lockRegion(new IntRectangle(0, 0, source.getWidth11(), source.getHeight12()), 1, 2498570);
        byte[] sourceBytes = new byte[bitmapData.getStride() * bitmapData.getHeight()];
        byte[] resultBytes = new byte[bitmapData.getStride() * bitmapData.getHeight()];
        MemoryAccess.readBytes(bitmapData.getData(), sourceBytes, 0, sourceBytes.length);
        // Pixel bytes are copied out first, so the bitmap can be unlocked before the long
        // convolution.
        source.unlockRegion(bitmapData);
        int kernelWidth = kernel[0].length;
        int kernelHeight = kernel.length;
        // Pixels closer than half to any edge are never visited and stay 0, as Java zero-fills new
        // arrays. A 5x5 kernel on a 100x100 image processes rows and columns 2 through 97.
        int half = (kernelWidth - 1) / 2;
        int height = source.getHeight12() - half;
        int width = source.getWidth11() - half;
        for (int row = half; row < height; ++row) {
            for (int column = half; column < width; ++column) {
                double sum0 = 0;
                double sum1 = 0;
                double sum2 = 0;
                double sum3 = 0;
                // Four bytes per pixel; rows are stride bytes apart, which can exceed width * 4.
                int pixelOffset = row * bitmapData.getStride() + column * 4;
                for (int ky = -half; ky <= half; ++ky) {
                    for (int kx = -half; kx <= half; ++kx) {
                        int sampleOffset = pixelOffset + kx * 4 + ky * bitmapData.getStride();
                        sum0 += (sourceBytes[sampleOffset] & 0xFF) * kernel[ky + half][kx + half];
                        sum1 += (sourceBytes[sampleOffset + 1] & 0xFF) * kernel[ky + half][kx + half];
                        sum2 += (sourceBytes[sampleOffset + 2] & 0xFF) * kernel[ky + half][kx + half];
                        sum3 += (sourceBytes[sampleOffset + 3] & 0xFF) * kernel[ky + half][kx + half];
                    }
                }
                // Example: a weighted sum of 100 with sensitivity 1.5 and whitePoint 10 gives 160,
                // which is then clamped to 0..255.
                sum0 = sensitivity * sum0 + whitePoint;
                sum1 = sensitivity * sum1 + whitePoint;
                sum2 = sensitivity * sum2 + whitePoint;
                sum3 = sensitivity * sum3 + whitePoint;
                resultBytes[pixelOffset] = TypeHelper.toByte(sum0 > 255 ? 255 : (sum0 < 0 ? 0 : sum0));
                resultBytes[pixelOffset + 1] = TypeHelper.toByte(sum1 > 255 ? 255 : (sum1 < 0 ? 0 : sum1));
                resultBytes[pixelOffset + 2] = TypeHelper.toByte(sum2 > 255 ? 255 : (sum2 < 0 ? 0 : sum2));
                // Alpha scales the already clamped fourth channel.
                resultBytes[pixelOffset + 3] = TypeHelper.toByte((sum3 > 255 ? 255 : (sum3 < 0 ? 0 : sum3)) * alpha);
            }
        }
        RasterBitmap rasterBitmap = new RasterBitmap(source.getWidth11(), source.getHeight12());
        // The result goes into a new bitmap of the same size; the source keeps its pixels.
        BitmapData2 resultData = rasterBitmap.lockRegion(new IntRectangle(0, 0, rasterBitmap.getWidth11(), rasterBitmap.getHeight12()), 2, 2498570);
        MemoryAccess.writeBytes(resultBytes, 0, resultData.getData(), resultBytes.length);
        rasterBitmap.unlockRegion(resultData);
        return rasterBitmap;
    }
}
