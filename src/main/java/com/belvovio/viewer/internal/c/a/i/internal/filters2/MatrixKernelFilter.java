/*
 * ArgbKernelFilter whose double kernel is the normalized Gaussian from FilterKernels; it accepts
 * only NormalizedGaussianOptions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.c.a.i.filtering.options.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.filtering.options.NormalizedGaussianOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Filter that uses kernel as Matrix.
 *
 */
public class MatrixKernelFilter extends ArgbKernelFilter {
    public MatrixKernelFilter(FilterOptionsBase option)
    {
        super(option);
        // This tests the options field that the base constructor set, and rejecting other types
        // here keeps the cast in createKernel from failing.
        if (TypeHelper.asInstance(options, NormalizedGaussianOptions.class) == null)
            throw new ArgumentException("Error filter options");
    }
    
    /**
     * Returns kernel matrix.
     *
     * @return Array of double.
     */
    @Override
    protected double[][] createKernel() {
        return FilterKernels.createNormalizedGaussianKernel((NormalizedGaussianOptions) options);
    }
}
