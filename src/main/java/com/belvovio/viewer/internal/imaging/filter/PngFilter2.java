/*
 * Base for the image filters. It holds the options, the rectangle being filtered, the memory scope
 * for pixel buffers, and an optional integer kernel whose sum is cached on first use. Two static
 * factories pick a concrete filter, one by the type of the options object and one by a numeric
 * type code. The rectangle is copied both when set and when read, and the memory scope defaults to
 * the root scope until one is set.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.BilateralOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.BoxBlurOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.GaussianBlurOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.LaplacianOfGaussianOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.MedianOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.MotionBlurOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.SubFilterOptions;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.UpFilterOptions;
import com.belvovio.viewer.internal.core.api.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DownscaledImage;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.core.api.ps.internal.types.TypeHelper;

public abstract class PngFilter2 extends DisposableResource implements LoadContext {
    /**
     * Codes for create(int). Only TYPE_NONE, TYPE_SUB and TYPE_UP are accepted there; the others
     * throw.
     */
    public static final int TYPE_ADAPTIVE = 4;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SUB = 1;
    public static final int TYPE_UP = 2;
    public static final int TYPE_AVERAGE = 3;
    protected final FilterOptions options;
    /**
     * Owned by the filter; getRectangle and copyRectangle copy values in and out, so callers never
     * share it.
     */
    private final Rectangle2 rectangle = new Rectangle2();
    private MemoryScope memoryScope;
    /**
     * Zero means not yet summed, so a kernel whose entries total zero is summed again on each call
     * to getKernelSum.
     */
    private int kernelSum;
    private double sigma;
    private int[][] kernel;
    private DownscaledImage cachedPixels;

    protected PngFilter2(FilterOptions options) {
        this.options = options;
    }

    /**
     * Создаёт фильтр, соответствующий типу параметров фильтра.
     *
     * @return Фильтр для указанных параметров
     */
    public static PngFilter2 create(FilterOptions options) {
        // Checks run in order and the first matching type wins, which matters if one options class
        // extends another. The sub and up filters are built without the options.
        if (TypeHelper.is(options, SubFilterOptions.class)) {
            return new SubFilter();
        } else if (TypeHelper.is(options, UpFilterOptions.class)) {
            return new UpFilter();
        } else if (TypeHelper.is(options, MedianOptions.class)) {
            return new MedianFilter(options);
        } else if (TypeHelper.is(options, GaussianBlurOptions.class)) {
            return new GaussianBlurFilter(options);
        } else if (TypeHelper.is(options, MotionBlurOptions.class)) {
            return new MotionBlurFilter(options);
        } else if (TypeHelper.is(options, BoxBlurOptions.class)) {
            return new BoxBlurFilter(options);
        } else if (TypeHelper.is(options, LaplacianOfGaussianOptions.class)) {
            return new LaplacianOfGaussianFilter(options);
        } else if (TypeHelper.is(options, BilateralOptions.class)) {
            return new BilateralFilter(options);
        }

        // Reached for any options type not listed above.
        throw new ArgumentException("This filter is not supported yet.");
    }

    public static PngFilter2 create(int filterType) {
        switch (filterType) {
            case TYPE_NONE:
                // TYPE_NONE yields null rather than a filter, so callers must allow for it.
                return null;
            case TYPE_SUB:
                return new SubFilter();
            case TYPE_UP:
                return new UpFilter();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    /**
     * Возвращает область памяти, используемую фильтром. По умолчанию используется {@link MemoryScope#root}.
     */
    @Override
    public final MemoryScope getColorSpace() {
        MemoryScope cs = memoryScope;
        // Read once into a local, so the null check and the return see the same value.
        return cs != null ? cs : MemoryScope.root;
    }

    @Override
    public final void setColorSpace(MemoryScope value) {
        this.memoryScope = value;
    }

    /**
     * Возвращает границы изображения, к которому применяется фильтр.
     */
    public final Rectangle2 getRectangle() {
        // A fresh copy on each call; changing it does not affect the filter.
        return rectangle.copy();
    }

    /**
     * Устанавливает границы изображения, к которому применяется фильтр.
     */
    public final void copyRectangle(Rectangle2 value) {
        // Copies the values into the filter's own rectangle, so later changes to value are not
        // seen.
        value.copyTo(rectangle);
    }

    /**
     * True when there is at least one nonzero entry and every nonzero entry is 1, as for {{0, 1,
     * 0}, {1, 1, 1}}. A kernel must be set, since the loop iterates over it directly.
     */
    protected boolean isBinaryKernel() {
        // Returns false for an all-zero kernel, and false as soon as a nonzero entry other than 1
        // is found.
        final boolean[] hasLevels = {false};
        for (final int[] row : getKernel()) {
            for (final int col : row) {
                if (0 != col) {
                    hasLevels[0] = 1 == col;
                    if (!hasLevels[0])
                        return false;
                }
            }

        }
        return hasLevels[0];
    }

    public int getKernelSum() {
        // Sums once and caches the result. For {{1, 2}, {3, 4}} the first call stores 10, and
        // later calls return it without rereading the kernel.
        if (kernelSum == 0) {
            final int[][] kernel1 = getKernel();
            // Only the uncached path checks for a missing kernel; once a nonzero sum is cached, it
            // is returned without consulting the kernel.
            if (kernel1 == null)
                throw new ArgumentException("The filter is not initialized");

            for (final int[] row : kernel1) {
                for (final int col : row)
                    kernelSum += col;
            }

        }
        return kernelSum;
    }

    public int getKernelRows() {
        if (getKernel() == null) {
            throw new ArgumentException("The filter is not initialized");
        }
        return getKernel().length;
    }

    public int getKernelColumns() {
        if (getKernel() == null) {
            throw new ArgumentException("The filter is not initialized");
        }
        // Takes the column count from the first row.
        return getKernel()[0].length;
    }

    protected double getSigma() {
        return sigma;
    }

    protected void setSigma(double value) {
        this.sigma = value;
    }

    protected int[][] getKernel() {
        return kernel;
    }

    protected void setKernel(int[][] value) {
        this.kernel = value;
    }

    @Deprecated
    protected DownscaledImage getCachedPixels() {
        return cachedPixels;
    }

    @Deprecated
    protected void setCachedPixels(DownscaledImage value) {
        this.cachedPixels = value;
    }
}
