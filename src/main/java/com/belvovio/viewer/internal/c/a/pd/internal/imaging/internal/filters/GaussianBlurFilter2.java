/*
 * Builds a square Gaussian convolution kernel from ActiveBlock settings and normalizes it so its
 * entries sum to one. The constructor rejects any other settings type. With radius 0 the kernel is
 * KernelMath.UNIT_KERNEL. Otherwise the side is 2*radius+1, and KernelMath builds the Gaussian and
 * reports its sum through a one-element holder. Every entry is then divided in place by that sum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

public class GaussianBlurFilter2 extends ConvolutionFilter {
    public GaussianBlurFilter2(Settings settings) {
        super(settings);
        // The null check guards the unchecked cast to ActiveBlock in createKernel, which relies on
        // this constructor having run.
        ActiveBlock options = (ActiveBlock) TypeHelper.as(this.settings, ActiveBlock.class);
        if (options == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        int order;
        double sum;
        double[][] kernel;
        ActiveBlock options = (ActiveBlock) this.settings;
        if (options.getRadius() == 0) {
            kernel = KernelMath.UNIT_KERNEL;
            sum = KernelMath.sumKernel(kernel);
            order = kernel.length;
        } else {
            // A radius of 3 gives a 7x7 kernel.
            order = options.getRadius() * 2 + 1;
            // The one-element array lets createGaussianKernel hand back the sum alongside the
            // kernel it returns.
            double[] sumHolder = {0.0d};
            kernel = KernelMath.createGaussianKernel(order, options.getSigma(), sumHolder);
            sum = sumHolder[0];
        }
        // A zero sum falls back to 1, so the division leaves the kernel as is instead of producing
        // infinities or NaN.
        double normalization = sum == 0.0d ? 1.0d : sum;
        for (int r = 0; r < order; r++) {
            for (int c = 0; c < order; c++) {
                double[][] dArr = kernel;
                dArr[r][c] = dArr[r][c] / normalization;
            }
        }
        return kernel;
    }
}
