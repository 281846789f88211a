/*
 * Defines six SixWayOption instances, Item0 to Item5, with codes 0 to 5 that equal the matching
 * ValueN int constants, and runs initNames on the class after all six are built.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class SixWayOption extends BaseEnum<SixWayOption> {
    public static final int Value0 = 0;

    /**
     * Passes the literal 0, not Value0, so keeping ItemN and ValueN equal means editing both by
     * hand.
     */
    public static final SixWayOption Item0 = new SixWayOption(0);

    public static final int Value1 = 1;

    public static final SixWayOption Item1 = new SixWayOption(1);

    public static final int Value2 = 2;

    public static final SixWayOption Item2 = new SixWayOption(2);

    public static final int Value3 = 3;

    public static final SixWayOption Item3 = new SixWayOption(3);

    public static final int Value4 = 4;

    public static final SixWayOption Item4 = new SixWayOption(4);

    public static final int Value5 = 5;

    public static final SixWayOption Item5 = new SixWayOption(5);

    static {
        initNames(SixWayOption.class);
    }

    protected SixWayOption() {
    }

    protected SixWayOption(int value) {
        super(value);
    }
}
