/*
 * Declares four int option flags on separate bits (1, 2, 4 and 8) that combine by OR. The
 * annotated class builds an EnumMember descriptor naming each flag with Integer values, and the
 * static block registers it once at class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class DriverStringOptions extends EnumBase {
    /**
     * Because the values are powers of two, every combination fits in the low four bits and is
     * unique. For example, DriverStringOptionsVertical | DriverStringOptionsLimitSubpixel = 2 | 8
     * = 10.
     */
    public static final int DriverStringOptionsCmapLookup = 1;
    public static final int DriverStringOptionsVertical = 2;
    public static final int DriverStringOptionsRealizedAdvance = 4;
    public static final int DriverStringOptionsLimitSubpixel = 8;

    static {
        register(new DriverStringOptionsInfo());
    }

    private DriverStringOptions() {
    }

    private static final class DriverStringOptionsInfo extends EnumMember {

        DriverStringOptionsInfo() {
            super(DriverStringOptions.class, Integer.class);
            addConstant("DriverStringOptionsCmapLookup", DriverStringOptionsCmapLookup);
            addConstant("DriverStringOptionsVertical", DriverStringOptionsVertical);
            addConstant("DriverStringOptionsRealizedAdvance", DriverStringOptionsRealizedAdvance);
            addConstant("DriverStringOptionsLimitSubpixel", DriverStringOptionsLimitSubpixel);
        }
    }
}
