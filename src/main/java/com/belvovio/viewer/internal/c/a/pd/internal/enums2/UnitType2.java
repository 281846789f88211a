/*
 * Declares seven int unit codes numbered consecutively from 0 to 6. The nested builder records
 * each by field name with Integer as the value type, and the static block registers that builder
 * when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class UnitType2 extends EnumBase {
    /**
     * Zero is the world unit, so a default int reads as world. The codes are consecutive, so any
     * value outside 0 to 6 has no registered name.
     */
    public static final int UnitTypeWorld = 0;
    public static final int UnitTypeDisplay = 1;
    public static final int UnitTypePixel = 2;
    public static final int UnitTypePoint = 3;
    public static final int UnitTypeInch = 4;
    public static final int UnitTypeDocument = 5;
    public static final int UnitTypeMillimeter = 6;

    static {
        register(new UnitTypeInfo());
    }

    private UnitType2() {
    }

    private static final class UnitTypeInfo extends ConstantEnumBuilder {

        UnitTypeInfo() {
            super(UnitType2.class, Integer.class);
            addConstant("UnitTypeWorld", UnitTypeWorld);
            addConstant("UnitTypeDisplay", UnitTypeDisplay);
            addConstant("UnitTypePixel", UnitTypePixel);
            addConstant("UnitTypePoint", UnitTypePoint);
            addConstant("UnitTypeInch", UnitTypeInch);
            addConstant("UnitTypeDocument", UnitTypeDocument);
            addConstant("UnitTypeMillimeter", UnitTypeMillimeter);
        }
    }
}
