/*
 * Builds a convolution kernel for ConvolutionFilter from KernelSettings. A size of 0 takes the
 * default kernel. Any other size gets a computed kernel that is scaled to whole numbers and turned
 * into a sharpening kernel whose centre outweighs its negated neighbours. In both cases the kernel
 * is divided by its sum when that sum is nonzero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.options.KernelSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

public class KernelFilterOptions extends ConvolutionFilter {
    public KernelFilterOptions(Settings filterOptions) {
        super(filterOptions);

        // createKernel later casts filterOptions to KernelSettings without checking, so this
        // constructor check is what guards that cast.
        KernelSettings kernelFilterOptions = TypeHelper.as(this.filterOptions, KernelSettings.class);
        if (kernelFilterOptions == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        double[][] kernel;
        int kernelSize = 0;
        int sum = 0;
        KernelSettings options = (KernelSettings) this.filterOptions;
        if (options.getSize() == 0) {
            kernel = KernelMath.defaultKernel;
            kernelSize = kernel.length;
            sum = TypeHelper.clampToInt(KernelMath.sumOf(kernel));
        } else {
            kernelSize = options.getSize();
            double sigma = options.getSigma();
            // One-element array into which the kernel computation can write a maximum; it is not
            // read here.
            double[] max = new double[1];
            double min = 0.0;

            kernel = KernelMath.computeKernel(kernelSize, sigma, max);
            // Dividing by the corner makes the corner entry 1; values are capped at 65535 before
            // being truncated to whole numbers.
            double corner = kernel[0][0];
            // normalize by the corner value and truncate to whole numbers
            int total = 0;
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    double pointValueNormalized = kernel[x][y] / corner;
                    pointValueNormalized = (double) (pointValueNormalized > 65535 ? 65535 : pointValueNormalized);
                    kernel[x][y] = (int) pointValueNormalized;
                    total += (int) (kernel[x][y]);
                }
            }

            int x0 = kernelSize >> 1;
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    if (x == x0 && y == x0) {
                        // The centre becomes 2 * total minus itself and every other entry is
                        // negated, so sum ends equal to total. For a 3 by 3 kernel of ones, total
                        // is 9, and a centre of 17 plus eight entries of -1 also sums to 9, giving
                        // 17/9 and -1/9 after division.
                        kernel[x][y] = (double) (2 * total - (kernel[x][y]));
                    } else {
                        kernel[x][y] = (double) -(kernel[x][y]);
                    }
                    sum += (int) (kernel[x][y]);
                }
            }
        }

        // A zero sum leaves the kernel unscaled.
        if (sum != 0) {
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    kernel[x][y] = (double) (kernel[x][y] / sum);
                }
            }
        }

        return kernel;
    }
}
