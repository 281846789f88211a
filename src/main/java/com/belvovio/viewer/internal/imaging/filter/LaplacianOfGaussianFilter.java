/*
 * Builds the convolution kernel for a Laplacian-of-Gaussian filter from
 * LaplacianOfGaussianOptions. A size of zero selects the fixed 3x3 sharpen kernel. Any other size
 * derives integer weights from a Gaussian and turns them into a kernel with a positive centre and
 * a negative surround. The result is then scaled so its entries total one.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.LaplacianOfGaussianOptions;
import com.belvovio.viewer.internal.core.api.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.ps.internal.types.TypeHelper;

public class LaplacianOfGaussianFilter extends KernelFilter {
    public LaplacianOfGaussianFilter(FilterOptions options) {
        super(options);
        // Options of any other type are rejected here, so the cast in createKernel cannot fail.
        if (TypeHelper.as(options, LaplacianOfGaussianOptions.class) == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        LaplacianOfGaussianOptions laplacianOptions = (LaplacianOfGaussianOptions) this.options;

        int sum;
        double[][] kernel;
        int length;
        double tmpSum;
        if (laplacianOptions.getSize() == 0) {
            kernel = KernelUtils.SHARPEN_3X3;
            length = kernel.length;
            // The sharpen entries total 1, so the division below leaves them unchanged.
            sum = TypeHelper.toInt(KernelUtils.sumKernel(kernel));
        } else {
            length = laplacianOptions.getSize();
            double sigma = laplacianOptions.getSigma();

            double[] kernelSum = new double[]{0};
            kernel = KernelUtils.createGaussianKernel(length, sigma, kernelSum);
            tmpSum = kernel[0][0];
            int gaussianSum = 0;
            for (int row = 0; row < length; row++) {
                for (int col = 0; col < length; col++) {
                    // Dividing by the corner weight, the smallest in a Gaussian, makes the corner
                    // 1 and every other entry at least 1 before truncation. For size 3 and sigma
                    // 1, all nine entries truncate to 1, so gaussianSum is 9.
                    kernel[row][col] /= tmpSum;

                    if (kernel[row][col] > 65535.0) {
                        kernel[row][col] = 65535.0;
                    }

                    kernel[row][col] = (int) kernel[row][col];
                    gaussianSum += kernel[row][col];
                }
            }
            int center = length >> 1;
            sum = 0;

            // The centre becomes 2 * gaussianSum minus itself and the rest are negated, so sum
            // ends equal to gaussianSum. In the size 3 example the centre is 17, the rest are -1,
            // and sum is 9.
            for (int row = 0; row < length; row++) {
                for (int col = 0; col < length; col++) {
                    if (row == center && col == center)
                        kernel[row][col] = 2 * gaussianSum - kernel[row][col];
                    else
                        kernel[row][col] = -kernel[row][col];
                    sum += kernel[row][col];
                }
            }
        }

        // Dividing by sum makes the entries total 1: the size 3 example becomes 17/9 in the centre
        // and -1/9 elsewhere.
        if (sum != 0) {
            for (int row = 0; row < length; row++) {
                for (int col = 0; col < length; col++)
                    kernel[row][col] = kernel[row][col] / sum;
            }
        }

        return kernel;
    }
}
