/*
 * Builds a normalized square Gaussian kernel and convolves a bitmap stored as four bytes per pixel
 * with any square kernel. gaussianKernel returns weights that sum to 1. blurImage copies the
 * source pixels into a byte array and takes the weighted sum of each channel over the kernel
 * window. It then applies factor and q, clamps to 0..255, scales alpha by a, and writes the bytes
 * into a new bitmap of the same size. The two methods share no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GaussianBlur {
    public static final float UNIT_FLOAT = 1.0f;
    public static final double UNIT_DOUBLE = 1.0;
    public static final int ZERO_INDEX = 0;

    /**
     * Requires an odd radius, which is the full side length: r = radius / 2 and the loops write
     * indices 0..2r, so radius 5 gives r = 2 and fills 5x5. Each weight is av*exp(-(x²+y²)/(2σ²)).
     * The constant av cancels out in the second pass, which divides every entry by the total so
     * the weights sum to 1. With σ = 1 and radius 3 the centre weight comes out near 0.204.
     */
    public static double[][] gaussianKernel(int radius, double sigma) {
        int r;

        double[][] kernel = new double[radius][radius];
        double sum = 0;
        r = radius / 2;

        double av = (UNIT_DOUBLE / (2f * Math.PI * MathHelper.pow(sigma, 2)));

        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                kernel[x + r][y + r] = av * MathHelper.exp(-((x * x + y * y) / (2 * (sigma * sigma))));
                sum += kernel[x + r][y + r];
            }
        }

        for (int x = 0; x < radius; x++) {
            for (int y = 0; y < radius; y++) {
                kernel[x][y] *= (UNIT_DOUBLE / sum);
            }
        }

        return kernel;
    }

    /**
     * Kernel rows match row offsets (kx steps by stride) and kernel columns match column offsets
     * (ky steps by 4 bytes), and the kernel is taken as square with an odd side. With a 3x3
     * kernel, kernelOffset is 1 and the pixel at row 1, column 1 sums rows 0..2 and columns 0..2.
     */
    public static BitmapImage2 blurImage(BitmapImage2 srcImage, double[][] kernel, float a, double factor, int q) {
        // Lock the current bitmap in memory
        BitmapData2 srcData = srcImage.lockRegion(new Rectangle3(0, 0,
                srcImage.getWidth(), srcImage.getHeight()),
                1, 2498570);

        // Copy data to bytes array
        byte[] srcBytes = new byte[srcData.getStride() * srcData.getHeight()];
        // Zero-filled on creation, so border pixels that the loops skip keep zero in every
        // channel, alpha included.
        byte[] resBytes = new byte[srcData.getStride() * srcData.getHeight()];
        Marshal.copyBytesFromMemory(srcData.getPixelData(), srcBytes, ZERO_INDEX, srcBytes.length);
        // Called with srcData once the bytes are in srcBytes, so the work below reads only the
        // copy.
        srcImage.hasMoreBits(srcData);
        double blue = 0.0;
        double green = 0.0;
        double red = 0.0;
        double alpha = 0.0;

        int kernelSize = ArrayUtil.getDimension(kernel, 2).getLength(1);

        int kernelHeight = ArrayUtil.getDimension(kernel, 2).getLength(ZERO_INDEX);

        // Half-width of the window: a side of 3 gives 1, a side of 5 gives 2.
        int kernelOffset = (kernelSize - 1) / 2;
        int ox = 0, oy = 0;

        // x walks rows and y walks columns, each kept kernelOffset away from the edges so
        // calcOffset never leaves the buffer.
        for (int x = kernelOffset; x < srcImage.getHeight() - kernelOffset; x++) {
            for (int y = kernelOffset; y < srcImage.getWidth() - kernelOffset; y++) {
                red = 0.0;
                green = 0.0;
                blue = 0.0;
                alpha = 0.0;

                // position of the kernel center pixel
                int byteOffset = x * srcData.getStride() + y * 4;

                // kernel calculations
                for (int kx = -kernelOffset; kx <= kernelOffset; kx++) {
                    for (int ky = -kernelOffset; ky <= kernelOffset; ky++) {
                        // Bytes 0..3 of a pixel are read as blue, green, red and alpha, in that
                        // order.
                        int calcOffset = byteOffset + (ky * 4) + (kx * srcData.getStride());

                        blue += TypeHelper.readChannel(srcBytes[calcOffset], 6) *
                                kernel[kx + kernelOffset][ky + kernelOffset];
                        green += TypeHelper.readChannel(srcBytes[calcOffset + 1], 6) *
                                kernel[kx + kernelOffset][ky + kernelOffset];
                        red += TypeHelper.readChannel(srcBytes[calcOffset + 2], 6) *
                                kernel[kx + kernelOffset][ky + kernelOffset];

                        alpha +=
                                TypeHelper.readChannel(srcBytes[calcOffset + 3], 6) *
                                        kernel[kx + kernelOffset][ky + kernelOffset];
                    }
                }

                // Each channel is scaled by factor, shifted by q and clamped to 0..255. For
                // example, with factor 1.2 and q = -10 a sum of 100 becomes 110, and a sum of 250
                // becomes 290, clamped to 255.
                double dblResult = factor * red + q;
                red = dblResult > 255 ? 255 : dblResult < 0 ? 0 : dblResult;

                dblResult = factor * green + q;
                green = dblResult > 255 ? 255 : dblResult < 0 ? 0 : dblResult;

                dblResult = factor * blue + q;
                blue = dblResult > 255 ? 255 : dblResult < 0 ? 0 : dblResult;

                dblResult = factor * alpha + q;
                alpha = dblResult > 255 ? 255 : dblResult < 0 ? 0 : dblResult;

                resBytes[byteOffset] = TypeHelper.toChannelByte(blue, 14);
                resBytes[byteOffset + 1] = TypeHelper.toChannelByte(green, 14);
                resBytes[byteOffset + 2] = TypeHelper.toChannelByte(red, 14);
                // Alpha alone is also multiplied by a, after the clamp.
                resBytes[byteOffset + 3] = TypeHelper.toChannelByte(alpha * a, 14);
            }
        }

        // Create resulting bitmap
        BitmapImage2 resImage = new BitmapImage2(srcImage.getWidth(), srcImage.getHeight());
        BitmapData2 resData =
                resImage.lockRegion(new Rectangle3(0, 0, resImage.getWidth(), resImage.getHeight()),
                        2,
                        2498570);
        // Copies a byte count computed with the source stride, so the result's locked buffer is
        // expected to hold at least that many bytes.
        Marshal.copyBytesToMemory(resBytes, ZERO_INDEX, resData.getPixelData(), resBytes.length);
        resImage.hasMoreBits(resData);
        return resImage;
    }
}
