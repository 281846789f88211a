/*
 * Builds a normalized two-dimensional Gaussian kernel and applies it by direct convolution.
 * convolve copies the source's locked bytes, takes a weighted sum of each four-byte pixel's
 * neighbourhood for every byte position, then scales, offsets and clamps it and writes into a new
 * image. blur is convolve with no scaling, offset or alpha change. Pixels closer to the edge than
 * half the kernel are never visited, so their bytes stay zero in the output.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.c.a.a.c.arraycopy.ArrayCopy;
import com.belvovio.viewer.internal.imaging.core.base.common.convert.ValueConverter;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.base.common.imaging2.BitmapData;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class GaussianBlur {
    /**
     * Fills size × size entries from exp(-(x² + y²) / 2σ²) around the centre, then divides by
     * their sum so they add to 1, which cancels the norm factor. For size 3 and sigma 1 the raw
     * values are 1 at the centre, 0.6065 at the edges and 0.3679 at the corners, summing to
     * 4.8976, which gives a centre weight near 0.204. The loops cover 2·(size/2)+1 indices, so
     * size must be odd; an even size reaches index size and throws.
     */
    public static double[][] createGaussianKernel(int size, double sigma) {
        double[][] kernel = new double[size][size];

        double norm = 0;
        int centre = size / 2;
        double sum = 0;

        norm = 1 / (2 * Math.PI * DoubleMath.pow(sigma, 2.0));
        // create kernel
        for (int x = -centre; x <= centre; x++) {
            for (int y = -centre; y <= centre; y++) {
                kernel[x + centre][y + centre] = norm * DoubleMath.exp(-((x * x + y * y) / (2.0 * (sigma * sigma))));
                sum += kernel[x + centre][y + centre];
            }
        }
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                kernel[i][j] = kernel[i][j] * (1 / sum);
            }
        }
        return kernel;
    }

    public static RasterImage2 blur(RasterImage2 image, double[][] kernel) {
        return convolve(image, kernel, 1f, 1.0, 0);
    }

    public static RasterImage2 convolve(RasterImage2 image, double[][] kernel, float alpha, double divisor, int offset) {
        BitmapData bmd1 = image.lockPixels(new Rectangle2(0, 0, image.getWidth4(), image.getHeight4()), 1, 2498570);
        // dest1 is a snapshot of the source, so every sum reads unblurred neighbours; dest2 starts
        // zeroed and collects the results.
        byte[] dest1 = new byte[bmd1.getStride() * bmd1.getHeight()];
        byte[] dest2 = new byte[bmd1.getStride() * bmd1.getHeight()];

        ArrayCopy.readBytes(bmd1.getPixelData(), dest1, 0, dest1.length);
        image.unlockPixels(bmd1);

        double rt = 0;
        double gt = 0;
        double bt = 0;
        double alphat = 0;
        int kernelSize = SystemArray.wrap(kernel, 2).getEndBound(1);
        SystemArray.wrap(kernel, 2).getEndBound(0);
        // halfKernelSize is the kernel's reach on each side. The loops stay that far from every
        // edge so each tap index lands inside dest1.
        int halfKernelSize = (kernelSize - 1) / 2;

        int k = 0;
        int index = 0;
        for (int y = halfKernelSize; y < image.getHeight4() - halfKernelSize; y++) {
            for (int x = halfKernelSize; x < image.getWidth4() - halfKernelSize; x++) {
                rt = 0.0;
                gt = 0.0;
                bt = 0.0;
                alphat = 0.0;
                // index addresses the pixel's first byte. Each tap moves 4 bytes per column step
                // and one stride per row step.
                index = y * bmd1.getStride() + x * 4;
                for (int d = -halfKernelSize; d <= halfKernelSize; d++) {
                    for (int c = -halfKernelSize; c <= halfKernelSize; c++) {
                        k = index + (4 * c) + (bmd1.getStride() * d);
                        bt += ((double) (dest1[k] & 0xFF) * kernel[d + halfKernelSize][c + halfKernelSize]);
                        gt += ((double) (dest1[k + 1] & 0xFF) * kernel[d + halfKernelSize][c + halfKernelSize]);
                        rt += ((double) (dest1[k + 2] & 0xFF) * kernel[d + halfKernelSize][c + halfKernelSize]);
                        alphat += ((double) (dest1[k + 3] & 0xFF) * kernel[d + halfKernelSize][c + halfKernelSize]);
                    }
                }

                // The divisor multiplies the sum rather than dividing it, then the offset is added
                // and the result is clamped to 0..255. alpha afterwards scales only the fourth
                // byte.
                bt = (bt * divisor + offset);
                gt = (gt * divisor + offset);
                rt = (rt * divisor + offset);
                alphat = (alphat * divisor + offset);
                bt = bt > 255.0 ? 255.0 : bt < 0.0 ? 0.0 : bt;
                gt = gt > 255.0 ? 255.0 : gt < 0.0 ? 0.0 : gt;
                rt = rt > 255.0 ? 255.0 : rt < 0.0 ? 0.0 : rt;
                alphat = alphat > 255.0 ? 255.0 : alphat < 0.0 ? 0.0 : alphat;

                dest2[index] = ValueConverter.toByte(Double.valueOf(bt), 14);
                dest2[index + 1] = ValueConverter.toByte(Double.valueOf(gt), 14);
                dest2[index + 2] = ValueConverter.toByte(Double.valueOf(rt), 14);
                dest2[index + 3] = ValueConverter.toByte(Double.valueOf(alphat * alpha), 14);
            }
        }

        // All of dest2, zero border included, is copied into the new image's locked data.
        RasterImage2 output = new RasterImage2(image.getWidth4(), image.getHeight4());
        BitmapData bmd2 = output.lockPixels(new Rectangle2(0, 0, output.getWidth4(), output.getHeight4()), 2, 2498570);
        ArrayCopy.writeBytes(dest2, 0, bmd2.getPixelData(), dest2.length);
        output.unlockPixels(bmd2);
        return output;
    }
}
