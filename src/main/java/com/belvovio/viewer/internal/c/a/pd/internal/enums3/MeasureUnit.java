/*
 * Defines two measurement unit codes, 0 for inches and 1 for meters, and registers a descriptor
 * with their display names when the class initializes. An unset int field reads as INCHES.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MeasureUnit extends EnumBase {
    public static final int INCHES = 0;
    public static final int METERS = 1;

    private MeasureUnit() {
    }

    static {
        register(new MeasureUnit.MeasureUnitDescriptor());
    }

    private static final class MeasureUnitDescriptor extends ConstantEnumBuilder {
        MeasureUnitDescriptor() {
            super(MeasureUnit.class, Integer.class);
            this.addConstant("Inches", 0L);
            this.addConstant("Meters", 1L);
        }
    }
}
