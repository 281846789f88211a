/*
 * Motion filter for 64-bit ARGB images whose kernel is a grid of complex numbers built from
 * ComplexMotionOptions. The constructor rejects any other options type with ArgumentException,
 * which is what lets createKernel cast the options without checking again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fft.Complex;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.ComplexMotionOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;

public class ComplexKernelFilter extends Argb64Filter {
    public ComplexKernelFilter(FilterOptionsBase filterOptions) {
        super(filterOptions);
        if (!TypeHelper.isInstanceOf(filterOptions, ComplexMotionOptions.class))
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected Complex[][] createKernel() {
        // Building the kernel is left entirely to FilterKernels.
        return FilterKernels.createComplexMotionKernel((ComplexMotionOptions) options);
    }

}
