/*
 * Base for resampling kernels: a subclass supplies weight(x) for an offset x and sets support, the
 * |x| at which that weight falls to 0, e.g. 2.0 for CatmullRomFilter and 3.0 for LanczosFilter.
 * create maps each code from 11 to 16 to one kernel and rejects any other code with an
 * ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.filter;

import com.belvovio.viewer.internal.drawing7.Container2;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumNames;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public abstract class ResampleFilter {
    public static final double EPSILON = 1.0E-8;
    private double support;

    public ResampleFilter() {
    }

    public final double getSupport() {
        return this.support;
    }

    protected final void setSupport(double value) {
        this.support = value;
    }

    public abstract double weight(double x);

    public static ResampleFilter create(int filterType)
    {
        switch (filterType)
        {
            case 11:
                return new CatmullRomFilter();
            case 12:
                return new Cubic3Filter();
            case 13:
                return new BSplineFilter();
            case 14:
                return new CubicSmoothFilter();
            case 15:
                return new LanczosFilter();
            case 16:
                return new CubicConvolutionFilter();
            default:
                // The message names the rejected code through EnumNames for Container2.
                throw new ArgumentOutOfRangeException("filter", StringFormatter.concat(new String[]{EnumNames.toString(Container2.class, filterType), " is not a cubic type or not supported"}));
        }
    }
}
