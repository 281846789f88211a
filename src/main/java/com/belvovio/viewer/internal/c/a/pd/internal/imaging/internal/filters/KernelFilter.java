/*
 * Base for filters that hold their settings, the bounds they work on, an integer kernel and the
 * memory format used for their output. Two static factories choose a concrete filter, either from
 * a numeric type code or from the runtime type of a settings object. The kernel sum is computed
 * lazily and cached. Row count, column count and sum all require setKernel to have been called
 * first and throw otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.options.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.CurveSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.options.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.options.InvertOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.KernelOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.SubjectBlock;

public abstract class KernelFilter extends DisposableObject2 implements ColorModelAware {
    public static final int MODE_FOUR = 4;
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_TWO = 2;
    protected final Settings settings;
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Kernel indexed [row][column]; getColumnCount takes the width from the first row only, so
     * rows are expected to share one length.
     */
    private int[][] kernel;
    private PixelBlock mask;
    private MemoryManager outputFormat;
    private double sigma;
    /**
     * A value of 0 means the sum has not been computed yet.
     */
    private int sum;

    protected KernelFilter(Settings options) {
        this.settings = options;
    }

    /**
     * Code 0 yields null, not a filter. Code 1 yields a pass-through filter and code 2 an invert
     * filter. Any other code throws.
     */
    public static KernelFilter createFilterByType(int kernelType) {
        switch (kernelType) {
            case 0:
                return null;
            case 1:
                return new PassThroughFilter();
            case 2:
                return new InvertFilter();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, so a settings object that is an
     * instance of several of these types gets the earliest filter listed. Only the last six
     * branches pass the settings on to the filter.
     */
    public static KernelFilter createFilterFromOptions(Settings options) {
        if (TypeHelper.isInstance(options, GradientStopComparator.class)) {
            return new PassThroughFilter();
        }
        if (TypeHelper.isInstance(options, InvertOptions.class)) {
            return new InvertFilter();
        }
        if (TypeHelper.isInstance(options, SubjectBlock.class)) {
            return new MedianFilter(options);
        }
        if (TypeHelper.isInstance(options, DefaultBlock.class)) {
            return new GaussianBlurFilter(options);
        }
        if (TypeHelper.isInstance(options, DecoyBlock.class)) {
            return new MotionBlurFilter(options);
        }
        if (TypeHelper.isInstance(options, ActiveBlock.class)) {
            return new GaussianBlurFilter2(options);
        }
        if (TypeHelper.isInstance(options, KernelOptions.class)) {
            return new KernelFilterOptions(options);
        }
        if (TypeHelper.isInstance(options, CurveSettings.class)) {
            return new BilateralFilter(options);
        }
        throw new ArgumentException("This filter is not supported yet.");
    }

    @Override
    public final MemoryManager getOutputFormat() {
        // Without an explicit format, MemoryManager.MemoryManager is used, so callers never
        // receive null.
        MemoryManager format = this.outputFormat;
        return format != null ? format : MemoryManager.MemoryManager;
    }

    @Override
    public final void setOutputFormat(MemoryManager value) {
        this.outputFormat = value;
    }

    /**
     * The final bounds field is never reassigned. Values enter through CloneTo in setBounds and
     * leave through Clone here.
     */
    public final Rectangle2 getBounds() {
        return this.bounds.Clone();
    }

    public final void setBounds(Rectangle2 value) {
        value.CloneTo(this.bounds);
    }

    /**
     * The kernel is summed only while the cached value is 0. A kernel {{1,2},{3,4}} yields 10 and
     * later calls return 10 at once. A kernel whose entries really sum to 0 is re-summed on every
     * call. setKernel does not reset the cached sum.
     */
    public int getKernelSum() {
        int result = this.sum;
        if (result == 0) {
            int[][] array = getKernel();
            if (array != null) {
                for (int[] aRow : array) {
                    for (int rValue : aRow) {
                        this.sum += rValue;
                    }
                }
                result = this.sum;
            } else {
                throw new ArgumentException("The filter is not initialized");
            }
        }
        return result;
    }

    public int getRowCount() {
        if (getKernel() != null) {
            return getKernel().length;
        }
        throw new ArgumentException("The filter is not initialized");
    }

    public int getColumnCount() {
        if (getKernel() != null) {
            // A kernel with no rows throws an index exception here rather than the
            // ArgumentException.
            return getKernel()[0].length;
        }
        throw new ArgumentException("The filter is not initialized");
    }

    protected double getSigma() {
        return this.sigma;
    }

    protected void setSigma(double value) {
        this.sigma = value;
    }

    protected int[][] getKernel() {
        return this.kernel;
    }

    protected void setKernel(int[][] value) {
        this.kernel = value;
    }

    @Deprecated
    protected PixelBlock getMask() {
        return this.mask;
    }

    @Deprecated
    protected void setMask(PixelBlock value) {
        this.mask = value;
    }

    /**
     * Returns true only when every non-zero entry is 1 and at least one entry is 1. For example,
     * {0,1,1} gives true, {1,2} stops at 2 and gives false, and an all-zero kernel gives false. A
     * null kernel throws when the loop starts.
     */
    protected boolean isBinaryKernel() {
        boolean hasOnes = false;
        for (int[] aRow : getKernel()) {
            for (int rValue : aRow) {
                if (rValue == 0) {
                    continue;
                } else {
                    hasOnes = rValue == 1;
                    if (!hasOnes) {
                        return false;
                    }
                }
            }
        }
        return hasOnes;
    }
}
