/*
 * Registers length-unit codes 1 to 11, plus Unknown at 1000000, as an integer enumeration through
 * EnumBase. This happens once in the static block, and the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.cd.core.iges;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class LengthUnit extends EnumBase {
    private LengthUnit() {
    }

    static {
        register(new SimpleEnumInfo(LengthUnit.class, Integer.class) {
            {
                // The codes follow the listed order, not unit size: Foot is 4 while Meters is 6
                // and Mils 8, so the values give no ordering by length.
                addConstant("Inches", 1L);
                addConstant("Millimeters", 2L);
                addConstant("SpecifiedName", 3L);
                addConstant("Foot", 4L);
                addConstant("Miles", 5L);
                addConstant("Meters", 6L);
                addConstant("Kilometers", 7L);
                addConstant("Mils", 8L);
                addConstant("Microns", 9L);
                addConstant("Centimeters", 10L);
                addConstant("Microinches", 11L);
                addConstant("Unknown", 1000000L);
            }
        });
    }
}
