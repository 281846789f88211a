/*
 * Builds the kernel for the matrix filter, either a stored default kernel or an odd-sized Gaussian
 * one. Every value is divided by the kernel sum and spread into a ColorVector. The constructor
 * rejects settings that are not a DefaultBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vectors.ColorVector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

/**
 * Represents Gaussian blur filter.
 */
public class GaussianBlurFilter extends MatrixFilter {

    /**
     * Initializes a new instance of the {@link GaussianBlurFilter}.
     */
    public GaussianBlurFilter(Settings settings) {
        super(settings);
        if (!TypeHelper.isInstance(settings, DefaultBlock.class))
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected ColorVector[][] createKernelMatrix() {
        DefaultBlock blurOptions = (DefaultBlock) settings;
        // apply default
        double[][] kernel;
        double sum1 = 0;
        int radius;

        // A radius of 0 picks the default kernel, with its own length as the size. Otherwise the
        // size is 2*radius+1, so radius 2 gives 5x5, and the Gaussian sum comes back through a
        // one-element array.
        if (blurOptions.getRadius() == 0) {
            kernel = KernelMath.DEFAULT_KERNEL;
            sum1 = KernelMath.sum(kernel);
            radius = kernel.length;
        } else {
            radius = blurOptions.getRadius() * 2 + 1;
            double[] sum = {0.0};
            kernel = KernelMath.createGaussianKernel(radius, blurOptions.getSigma(), sum);
            sum1 = sum[0];
        }

        // A zero sum falls back to 1, so the division below never divides by zero. With a sum of
        // 16, an entry of 4 becomes 0.25.
        double denominator = (sum1 == 0) ? 1 : sum1;

        ColorVector[][] kernelMatrix = (ColorVector[][]) ArrayUtils.asArray(ArrayUtils.newMatrix(TypeHelper.arrayTypeOf(ColorVector.class), radius, radius));

        // normalize values from kernels by their sum
        for (int row = 0; row < radius; row++) {
            for (int col = 0; col < radius; col++) {
                kernelMatrix[col][row].fill(kernel[col][row] / denominator);
            }
        }

        return kernelMatrix;
    }
}
