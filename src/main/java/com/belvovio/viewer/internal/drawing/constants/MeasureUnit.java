package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Units as 0 and 1. INCHES is 0, the value an unset int field holds.
 */
public final class MeasureUnit extends EnumBase {

    /**
     * The {@code Inches} constant value.
     */
    public static final int INCHES = 0;
    /**
     * The {@code Meters} constant value.
     */
    public static final int METERS = 1;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new MeasureUnitInfo());
    }

    private MeasureUnit() {
    }

    private static final class MeasureUnitInfo extends PlainEnumInfo {

        MeasureUnitInfo() {

            super(MeasureUnit.class, Integer.class);

            addConstant("Inches", INCHES);
            addConstant("Meters", METERS);
        }
    }
}
