/*
 * Defines four FourWayOption instances, Item0 to Item3, each built from code 0 to 3 and paired
 * with the ValueN int constant of that number, then hands the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FourWayOption extends BaseEnum<FourWayOption> {
    public static final int Value0 = 0;

    public static final FourWayOption Item0 = new FourWayOption(0);

    public static final int Value1 = 1;

    public static final FourWayOption Item1 = new FourWayOption(1);

    public static final int Value2 = 2;

    public static final FourWayOption Item2 = new FourWayOption(2);

    public static final int Value3 = 3;

    public static final FourWayOption Item3 = new FourWayOption(3);

    static {
        initNames(FourWayOption.class);
    }

    /**
     * Public, so code outside this package can also create instances outside the Item0 to Item3
     * set.
     */
    public FourWayOption() {
    }

    protected FourWayOption(int value) {
        super(value);
    }
}
