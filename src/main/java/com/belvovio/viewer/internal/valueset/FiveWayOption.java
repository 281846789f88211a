/*
 * Defines five FiveWayOption instances, Item0 to Item4, with codes 0 to 4 paired to ValueN int
 * constants of the same number, and runs initNames on the class afterwards.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FiveWayOption extends BaseEnum<FiveWayOption> {
    public static final int Value0 = 0;

    /**
     * Item0 passes the literal 0, not Value0, so the pair stays equal only while both are edited
     * together.
     */
    public static final FiveWayOption Item0 = new FiveWayOption(0);

    public static final int Value1 = 1;

    public static final FiveWayOption Item1 = new FiveWayOption(1);

    public static final int Value2 = 2;

    public static final FiveWayOption Item2 = new FiveWayOption(2);

    public static final int Value3 = 3;

    public static final FiveWayOption Item3 = new FiveWayOption(3);

    public static final int Value4 = 4;

    public static final FiveWayOption Item4 = new FiveWayOption(4);

    static {
        initNames(FiveWayOption.class);
    }

    protected FiveWayOption() {
    }

    protected FiveWayOption(int value) {
        super(value);
    }
}
