/*
 * Defines three SpeedValue instances, Item0 to Item2, built from codes 0 to 2, each matched by the
 * ValueN constant of the same number, then calls initNames with the class.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class SpeedValue extends BaseEnum<SpeedValue> {
    public static final int Value0 = 0;

    public static final SpeedValue Item0 = new SpeedValue(0);

    public static final int Value1 = 1;

    public static final SpeedValue Item1 = new SpeedValue(1);

    public static final int Value2 = 2;

    public static final SpeedValue Item2 = new SpeedValue(2);

    static {
        initNames(SpeedValue.class);
    }

    protected SpeedValue() {
    }

    protected SpeedValue(int value) {
        super(value);
    }
}
