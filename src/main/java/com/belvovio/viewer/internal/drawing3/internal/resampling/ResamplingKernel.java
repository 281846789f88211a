/*
 * Defines a resampling kernel as a weight function of distance plus a support radius, and provides
 * a factory that turns an integer filter code into one concrete kernel. Subclasses set the support
 * in their constructors and compute weights from the absolute distance.
 */
package com.belvovio.viewer.internal.drawing3.internal.resampling;

import com.belvovio.viewer.internal.drawing3.ScaleFilter;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.EnumUtils;

public abstract class ResamplingKernel {
    /**
     * Threshold below which SincKernel treats its argument as zero.
     */
    public static final double EPSILON = 1E-8;
    /**
     * Radius set by subclass constructors; the cubic and sinc kernels in this package return
     * weight 0 beyond it.
     */
    private double support;

    public final double getSupport() {
        return support;
    }

    protected final void setSupport(double value) {
        support = value;
    }

    public abstract double weight(double x);

    public static ResamplingKernel create(int filter) {
        ResamplingKernel retval = null;
        // Code 11 gives kernel A, 12 gives C, 13 gives B, 14 gives D, 15 gives sinc and 16 gives
        // Lanczos. Any other code throws, so create never returns null.
        switch (filter) {
            default:
                throw new ArgumentOutOfRangeException("filter", StringHelper.concat(new String[]
                        {
                                EnumUtils.toString(ScaleFilter.class, filter),
                                " is not a cubic type or not supported"
                        }));
            case 11:
                retval = new CubicKernelA();
                break;
            case 13:
                retval = new CubicKernelB();
                break;
            case 12:
                retval = new CubicKernelC();
                break;
            case 14:
                retval = new CubicKernelD();
                break;
            case 15:
                retval = new SincKernel();
                break;
            case 16:
                retval = new LanczosKernel();
                break;
        }

        return retval;
    }
}
