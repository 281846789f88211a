/*
 * Builds the normalized square weight table that the convolution base class applies to pixels. The
 * constructor rejects anything but blur options, and createKernel, run from the base prepare step,
 * takes either the shared 5x5 Gaussian table or a generated Gaussian of side 2×radius+1, then
 * divides every entry by one divisor.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.BlurFilterOptions;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Represents a blur filter
 */
public class BoxBlurFilter extends KernelFilter {

    public BoxBlurFilter(FilterOptions options) {
        super(options);

        BlurFilterOptions opt = (BlurFilterOptions) TypeHelper.as(this.options, BlurFilterOptions.class);
        if (opt == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        BlurFilterOptions options = (BlurFilterOptions) this.options;
        int rank = 0;
        double multiplication = 0;
        double[][] matrix;
        // Radius 0 copies the shared table row by row because the loop below divides entries in
        // place, which would otherwise change the shared table for every later filter.
        if (options.getRadius() == 0) {
            matrix = new double[KernelUtils.GAUSSIAN_5X5.length][];
            for (int i = 0; i < matrix.length; i++) {
                matrix[i] = KernelUtils.GAUSSIAN_5X5[i].clone();
            }
            rank = matrix.length;
            multiplication = KernelUtils.sumKernel(matrix);
        } else {
            // Radius 3 gives rank 7; createGaussianKernel reports its divisor through the
            // one-element array.
            rank = (options.getRadius() * 2) + 1;
            double[] clarify = new double[] { 0 };
            matrix = KernelUtils.createGaussianKernel(rank, options.getDeviation(), clarify);
            multiplication = clarify[0];
        }

        // A zero divisor becomes 1, so the division leaves the weights as they are instead of
        // producing infinities.
        if (multiplication == 0) {
            multiplication = 1.0;
        }

        for (int y = 0, superHeight = rank; y < superHeight; y++) {
            for (int x = 0, superWidth = rank; x < superWidth; x++) {
                matrix[y][x] = matrix[y][x] / multiplication;
            }
        }
        return matrix;
    }
}
