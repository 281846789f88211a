/*
 * Defines five FiveWaySetting instances, Item0 to Item4, built from codes 0 to 4 and shadowed by
 * ValueN int constants of equal number, then passes the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FiveWaySetting extends BaseEnum<FiveWaySetting> {
    /**
     * A compile-time constant, so its number is copied into callers when they compile and it can
     * serve as a switch case label; renumbering needs those callers rebuilt.
     */
    public static final int Value0 = 0;

    public static final FiveWaySetting Item0 = new FiveWaySetting(0);

    public static final int Value1 = 1;

    public static final FiveWaySetting Item1 = new FiveWaySetting(1);

    public static final int Value2 = 2;

    public static final FiveWaySetting Item2 = new FiveWaySetting(2);

    public static final int Value3 = 3;

    public static final FiveWaySetting Item3 = new FiveWaySetting(3);

    public static final int Value4 = 4;

    public static final FiveWaySetting Item4 = new FiveWaySetting(4);

    static {
        initNames(FiveWaySetting.class);
    }

    protected FiveWaySetting() {
    }

    protected FiveWaySetting(int value) {
        super(value);
    }
}
