/*
 * Integer constants 1 to 5 for measurement units, registered by name with EnumBase when the class
 * initialises, so names and values can be looked up together.
 */
package com.belvovio.viewer.internal.c.a.i.internal.unit;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MeasurementUnit extends EnumBase {
    private MeasurementUnit() {
    }

    static {
        // The constants are compile-time constants, so they already hold their values here even
        // though they are declared below.
        EnumBase.register(new UnitRegistration());
    }

    private static final class UnitRegistration extends PlainEnumInfo {
        UnitRegistration() {
            super(MeasurementUnit.class, Integer.class);
            addConstant("Inches", INCHES);
            addConstant("Centimeters", CENTIMETERS);
            addConstant("Points", POINTS);
            addConstant("Picas", PICAS);
            addConstant("Columns", COLUMNS);
        }
    }

    public static final int INCHES = 1;
    public static final int CENTIMETERS = 2;
    public static final int POINTS = 3;
    public static final int PICAS = 4;
    public static final int COLUMNS = 5;
}
