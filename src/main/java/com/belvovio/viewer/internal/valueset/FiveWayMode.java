/*
 * Defines five FiveWayMode instances, Item0 to Item4, carrying codes 0 to 4 that equal the paired
 * ValueN constants, and then hands the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FiveWayMode extends BaseEnum<FiveWayMode> {
    public static final int Value0 = 0;

    public static final FiveWayMode Item0 = new FiveWayMode(0);

    public static final int Value1 = 1;

    public static final FiveWayMode Item1 = new FiveWayMode(1);

    public static final int Value2 = 2;

    public static final FiveWayMode Item2 = new FiveWayMode(2);

    public static final int Value3 = 3;

    public static final FiveWayMode Item3 = new FiveWayMode(3);

    public static final int Value4 = 4;

    public static final FiveWayMode Item4 = new FiveWayMode(4);

    static {
        initNames(FiveWayMode.class);
    }

    /**
     * Protected in a final class, so only code in this package can call it.
     */
    protected FiveWayMode() {
    }

    protected FiveWayMode(int value) {
        super(value);
    }
}
