/*
 * Provides integer unit codes as public constants and registers a matching name-to-value table
 * with the enum base at class load time. The private constructor means the type is only used
 * through its constants. NumericRecord uses these codes as its unit value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MeasureUnit extends EnumBase {
    public static final int NONE = 592342629;
    public static final int ANGLE = 591490663;
    public static final int DENSITY = 592606060;
    public static final int DISTANCE = 592604276;
    public static final int PERCENT = 592474723;
    public static final int PIXELS = 592476268;
    public static final int POINTS = 592473716;

    static {
        register(new MeasureUnitInfo());
    }

    private MeasureUnit() {
    }

    /**
     * Each registered name carries the same value as the public constant of that name, so lookups
     * by name and by constant agree; the names are added in alphabetical order.
     */
    private static final class MeasureUnitInfo extends PlainEnumInfo {
        MeasureUnitInfo() {
            super(MeasureUnit.class, Integer.class);
            addConstant("Angle", 591490663L);
            addConstant("Density", 592606060L);
            addConstant("Distance", 592604276L);
            addConstant("None", 592342629L);
            addConstant("Percent", 592474723L);
            addConstant("Pixels", 592476268L);
            addConstant("Points", 592473716L);
        }
    }
}
