/*
 * Integer constants naming the units a stroke-related value is measured in, with a static
 * registration that ties each constant to a display name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.paint3;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class StrokeUnits extends EnumBase
{
    public static final int STROKE_WIDTH = 0;
    public static final int USER_SPACE_ON_USE = 1;
    public static final int UNKNOWN = 2;

    private StrokeUnits()
    {
    }

    static
    {
        // Registration happens once, when the class is first initialized.
        register(new StrokeUnitsRegistry());
    }

    private static final class StrokeUnitsRegistry extends plainEnumInfo
    {
        StrokeUnitsRegistry()
        {
            super(StrokeUnits.class, Integer.class);
            // Each long value here must equal the int constant of the same name above; keep both
            // in step when adding a unit.
            addConstant("StrokeWidth", 0L);
            addConstant("UserSpaceOnUse", 1L);
            addConstant("Unknown", 2L);
        }
    }
}
