/*
 * Defines seven SevenWayOption instances, Item0 to Item6, built from codes 0 to 6 and paired with
 * ValueN int constants of equal number, then passes the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class SevenWayOption extends BaseEnum<SevenWayOption> {
    /**
     * Reading this constant does not initialize the class, because it is a compile-time constant;
     * only using an ItemN field or a constructor runs the static setup.
     */
    public static final int Value0 = 0;

    public static final SevenWayOption Item0 = new SevenWayOption(0);

    public static final int Value1 = 1;

    public static final SevenWayOption Item1 = new SevenWayOption(1);

    public static final int Value2 = 2;

    public static final SevenWayOption Item2 = new SevenWayOption(2);

    public static final int Value3 = 3;

    public static final SevenWayOption Item3 = new SevenWayOption(3);

    public static final int Value4 = 4;

    public static final SevenWayOption Item4 = new SevenWayOption(4);

    public static final int Value5 = 5;

    public static final SevenWayOption Item5 = new SevenWayOption(5);

    public static final int Value6 = 6;

    public static final SevenWayOption Item6 = new SevenWayOption(6);

    static {
        // Kept below Item6 so every instance is already assigned when this call runs in source
        // order.
        initNames(SevenWayOption.class);
    }

    protected SevenWayOption() {
    }

    protected SevenWayOption(int value) {
        super(value);
    }
}
