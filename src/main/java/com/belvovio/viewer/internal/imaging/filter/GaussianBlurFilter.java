/*
 * Supplies the frequency-domain base class with a Gaussian kernel of complex numbers. The
 * constructor accepts only Gaussian options, on top of the base check for deconvolution options,
 * and createKernel, run from the base prepare step, builds real weights, divides them by one
 * divisor and stores each as a Complex value in a rank×rank grid.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.GaussianFilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.Complex;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Represents Gaussian filter
 */
public class GaussianBlurFilter extends MatrixFilter {

    public GaussianBlurFilter(FilterOptions options) {
        super(options);

        if (!TypeHelper.is(options, GaussianFilterOptions.class)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected Complex[][] createKernel() {
        GaussianFilterOptions options = (GaussianFilterOptions) this.options;
        int rank = 0;
        double multiplication = 0;
        double[][] matrix;
        if (options.getRadius() == 0) {
            // The shared 5x5 table is used without copying because it is only read here; the
            // normalized weights go into the new Complex entries.
            matrix = KernelUtils.GAUSSIAN_5X5;
            rank = matrix.length;
            multiplication = KernelUtils.sumKernel(matrix);
        } else {
            // Radius 4 gives a 9x9 kernel; the one-element array receives the divisor from
            // createGaussianKernel.
            rank = (options.getRadius() * 2) + 1;
            double[] clarify = new double[] { 0 };
            matrix = KernelUtils.createGaussianKernel(rank, options.getSigma(), clarify);
            multiplication = clarify[0];
        }

        // A zero divisor becomes 1 so no entry is divided by zero.
        if (multiplication == 0) {
            multiplication = 1.0;
        }
        Complex[][] kernel = (Complex[][]) Array2.unwrap(
                Array2.createInstance(TypeHelper.typeOf(Complex.class), rank,
                        rank));
        for (int x = 0, superWidth = rank; x < superWidth; x++) {
            for (int y = 0, superHeight = rank; y < superHeight; y++) {
                kernel[y][x].assign(matrix[y][x] / multiplication);
            }
        }
        return kernel;
    }
}
