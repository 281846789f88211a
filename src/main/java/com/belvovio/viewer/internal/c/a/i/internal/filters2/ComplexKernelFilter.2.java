/*
 * Argb64Filter whose kernel is a Complex Gaussian matrix built by FilterKernels from
 * ComplexGaussianOptions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.c.a.i.filtering.options.ComplexGaussianOptions;
import com.belvovio.viewer.internal.c.a.i.filtering.options.FilterOptionsBase;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fft.Complex;

/**
 * Filter that works with complex kernel.
 *
 */
public class ComplexKernelFilter extends Argb64Filter {
    public ComplexKernelFilter(FilterOptionsBase filterOption) {
        super(filterOption);
    
        // The check runs after the base constructor has taken the options, and it guarantees the
        // cast in createKernel.
        if (!TypeHelper.isInstanceOf(filterOption, ComplexGaussianOptions.class))
            throw new ArgumentException("Error filter options");
    }
    
    /**
     * Returns complex kernel.
     * @return {@link Complex} Kernel
     */
    @Override
    protected Complex[][] createKernel() {
        return FilterKernels.createComplexGaussianKernel((ComplexGaussianOptions) options);
    }
}
