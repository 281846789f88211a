/*
 * Sharpen filter whose kernel is a grid of doubles that FilterKernels builds from SharpenOptions.
 * The constructor checks the options type through TypeHelper.tryCast and throws ArgumentException
 * when that returns null, so the cast in createKernel matches the type already checked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.SharpenOptions;

public class DoubleKernelFilter extends ArgbKernelFilter {
    public DoubleKernelFilter(FilterOptionsBase filterOptions) {
        super(filterOptions);
        SharpenOptions sOptions = TypeHelper.tryCast(options, SharpenOptions.class);
        if (sOptions == null)
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected double[][] createKernel() {
        return FilterKernels.createSharpenKernel((SharpenOptions) options);
    }
}
