package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

/**
 * Class Kernel utils.
 */
public final class KernelUtils {
    /**
     * The constant SharpenKernel3x3
     */
    static final double[][] SHARPEN_3X3 = new double[][]{
            new double[]{0, -1, 0},
            new double[]{-1, 5, -1},
            new double[]{0, -1, 0}
    };
    /**
     * The constant GaussianKernel5x5
     */
    static final double[][] GAUSSIAN_5X5 = new double[][]{
            new double[]{2, 4, 5, 4, 2},
            new double[]{4, 9, 12, 9, 4},
            new double[]{5, 12, 15, 12, 5},
            new double[]{4, 9, 12, 9, 4},
            new double[]{2, 4, 5, 4, 2}
    };

    /**
     * Gaussian filter is created based on Sigma.
     *
     * @param size  Size of the kernel. Even sizes increased by 1 to be odd
     * @param sigma Blur intensity
     * @param sum   Receives the sum of all kernel values
     * @return Kernel for Gaussian Blur.
     */
    public static double[][] createGaussianKernel(
            int size,
            double sigma,
            double[] sum) {
        // Even sizes grow by one so there is a centre cell. For example, size 4 becomes 5, with
        // centre 2.
        if (size % 2 == 0) {
            size++;
        }
        int matrixCenter = size >> 1;

        // The centre entry is exp(0) = 1, and entries shrink with squared distance. A sigma of 0
        // makes value -Infinity.
        double value = -1 / (sigma * sigma * 2 * Math.PI);
        // The caller must pass an array of length at least 1 to receive the sum.
        sum[0] = 0.0; // sum of all filter values for normalization purpose
        int i, len;
        int row, col;

        double[][] result = new double[size][size];
        for (row = 0; row < size; row++) {
            len = (row - matrixCenter) * (row - matrixCenter);
            for (col = 0; col < size; col++) {
                i = col - matrixCenter;
                // The kernel is symmetric, so the [col][row] index order gives the same matrix as
                // [row][col].
                result[col][row] = MathUtils.exp(value * ((i * i) + len));
                sum[0] += result[col][row];
            }
        }

        return result;
    }

    /**
     * Sums all values of the kernel.
     *
     * @param kernel the kernel.
     * @return the sum of the kernel values.
     */
    public static double sumKernel(double[][] kernel) {
        double sum = 0;

        int rows = kernel.length;
        // The column count comes from the first row. An empty kernel throws
        // ArrayIndexOutOfBoundsException.
        int cols = kernel[0].length;

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                sum += kernel[row][col];
            }
        }

        return sum;
    }

    /**
     * Prevents a default instance of the  KernelUtils  class from
     * being created.
     */
    private KernelUtils() {
    }
}
