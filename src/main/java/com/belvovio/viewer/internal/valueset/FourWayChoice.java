/*
 * Defines four FourWayChoice instances, Item0 to Item3, with codes 0 to 3 equal to their ValueN
 * constants, and runs initNames on the class after all four exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FourWayChoice extends BaseEnum<FourWayChoice> {
    public static final int Value0 = 0;

    public static final FourWayChoice Item0 = new FourWayChoice(0);

    public static final int Value1 = 1;

    public static final FourWayChoice Item1 = new FourWayChoice(1);

    public static final int Value2 = 2;

    public static final FourWayChoice Item2 = new FourWayChoice(2);

    public static final int Value3 = 3;

    public static final FourWayChoice Item3 = new FourWayChoice(3);

    static {
        // Sits below Item3 so that initNames runs with every constant already assigned.
        initNames(FourWayChoice.class);
    }

    protected FourWayChoice() {
    }

    protected FourWayChoice(int value) {
        super(value);
    }
}
