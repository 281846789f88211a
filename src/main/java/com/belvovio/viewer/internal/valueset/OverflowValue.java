/*
 * Defines four OverflowValue instances, Item0 to Item3, built from codes 0 to 3 that equal the
 * paired ValueN constants, and passes the class to initNames afterwards.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class OverflowValue extends BaseEnum<OverflowValue> {
    public static final int Value0 = 0;

    public static final OverflowValue Item0 = new OverflowValue(0);

    public static final int Value1 = 1;

    public static final OverflowValue Item1 = new OverflowValue(1);

    public static final int Value2 = 2;

    public static final OverflowValue Item2 = new OverflowValue(2);

    public static final int Value3 = 3;

    public static final OverflowValue Item3 = new OverflowValue(3);

    static {
        // Static initializers run in source order, so this call comes after Item3 is assigned.
        initNames(OverflowValue.class);
    }

    protected OverflowValue() {
    }

    protected OverflowValue(int value) {
        super(value);
    }
}
