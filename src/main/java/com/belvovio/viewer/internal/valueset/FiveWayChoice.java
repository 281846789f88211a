/*
 * Defines five FiveWayChoice instances, Item0 to Item4, with codes 0 to 4, each alongside the
 * equal ValueN int constant, and passes the class to initNames after they are built.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FiveWayChoice extends BaseEnum<FiveWayChoice> {
    public static final int Value0 = 0;

    public static final FiveWayChoice Item0 = new FiveWayChoice(0);

    public static final int Value1 = 1;

    public static final FiveWayChoice Item1 = new FiveWayChoice(1);

    public static final int Value2 = 2;

    public static final FiveWayChoice Item2 = new FiveWayChoice(2);

    public static final int Value3 = 3;

    public static final FiveWayChoice Item3 = new FiveWayChoice(3);

    public static final int Value4 = 4;

    public static final FiveWayChoice Item4 = new FiveWayChoice(4);

    static {
        // Must follow Item4, because static initializers run in source order and any constant
        // placed below this block would still be null when it runs.
        initNames(FiveWayChoice.class);
    }

    protected FiveWayChoice() {
    }

    protected FiveWayChoice(int value) {
        super(value);
    }
}
