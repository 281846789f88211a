/*
 * Integer constants naming the raster resample filters. The static initializer registers them with
 * EnumBase under display names, and ImageResizer treats ADAPTIVE as the value that skips kernel
 * processing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 * Resample filter.
 */
public final class ResampleFilter extends EnumBase {

    static {
        register(new FilterRegistry());
    }

    private ResampleFilter() {
    }

    /**
     * Adaptive filter.
     */
    public static final int ADAPTIVE = 0;

    /**
     * Lanczos3 filter.
     */
    public static final int LANCZOS3 = 1;

    /**
     * WBRF filter.
     */
    public static final int WBRF = 2;

    /**
     * Pairs each constant with its display name; the static block registers this entry once, when
     * the class loads.
     */
    private static final class FilterRegistry extends ConstantEntry {
        FilterRegistry() {
            super(ResampleFilter.class, Integer.class);
            addConstant("Adaptive", ADAPTIVE);
            addConstant("Lanczos3", LANCZOS3);
            addConstant("Wbrf", WBRF);
        }
    }
}
