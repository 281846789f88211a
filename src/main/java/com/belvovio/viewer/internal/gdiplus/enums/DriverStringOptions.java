/*
 * Declares four driver string option bits and registers them as a flags enumeration, so several
 * options can be combined with bitwise OR.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Determines how DrawDriverString will render a string.
// </summary>
@FlagsAttribute2
public final class DriverStringOptions extends EnumBase {
    /**
     * The bits are 1, 2, 4 and 8. For example, vertical plus limit-subpixel gives 2 | 8 = 10, and
     * all four set give 15.
     */
    public static final int driverStringOptionsCmapLookup = 1;
    public static final int driverStringOptionsVertical = 2;
    public static final int driverStringOptionsRealizedAdvance = 4;
    public static final int driverStringOptionsLimitSubpixel = 8;

    static {
        register(new DriverStringOptionsRegistration());
    }

    private DriverStringOptions() {
    }

    /**
     * Names and values here must match the fields so that the flags registration agrees with them.
     */
    private static final class DriverStringOptionsRegistration extends FlagsEnumInfo {
        DriverStringOptionsRegistration() {
            super(DriverStringOptions.class, Integer.class);
            addConstant("DriverStringOptionsCmapLookup", 1L);
            addConstant("DriverStringOptionsVertical", 2L);
            addConstant("DriverStringOptionsRealizedAdvance", 4L);
            addConstant("DriverStringOptionsLimitSubpixel", 8L);
        }
    }
}
