/*
 * Defines integer codes for the scanline filter methods and, once when the class is initialized,
 * registers each code under a display name with the shared enum base so codes and names can be
 * looked up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * This enumeration specifies what type of encoding was used by the scanline filter.
 */
public final class FilterType extends EnumBase {
    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVG = 3;
    public static final int PAETH = 4;
    /**
     * Codes 0 to 4 match the PNG per-scanline filter type byte; 5 is outside that range.
     */
    public static final int ADAPTIVE = 5;

    /**
     * Registers the constants by name.
     */
    private static final class FilterTypeRegistrar
            extends ConstantEnumBuilder {
        FilterTypeRegistrar() {
            super(FilterType.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Sub", SUB);
            addConstant("Up", UP);
            addConstant("Avg", AVG);
            addConstant("Paeth", PAETH);
            addConstant("Adaptive", ADAPTIVE);
        }
    }

    static {
        register(new FilterTypeRegistrar());
    }

    /**
     * Private so that no instances exist and only the constants are used.
     */
    private FilterType() {
    }
}
