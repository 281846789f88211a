/*
 * Defines eight EightWayOption instances, Item0 to Item7, with codes 0 to 7 mirrored by the ValueN
 * int constants, and calls initNames with the class once all eight are built.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class EightWayOption extends BaseEnum<EightWayOption> {
    /**
     * A compile-time constant, so reading it does not initialize the class; ItemN creation and
     * initNames wait until an ItemN field or a constructor is used.
     */
    public static final int Value0 = 0;

    public static final EightWayOption Item0 = new EightWayOption(0);

    public static final int Value1 = 1;

    public static final EightWayOption Item1 = new EightWayOption(1);

    public static final int Value2 = 2;

    public static final EightWayOption Item2 = new EightWayOption(2);

    public static final int Value3 = 3;

    public static final EightWayOption Item3 = new EightWayOption(3);

    public static final int Value4 = 4;

    public static final EightWayOption Item4 = new EightWayOption(4);

    public static final int Value5 = 5;

    public static final EightWayOption Item5 = new EightWayOption(5);

    public static final int Value6 = 6;

    public static final EightWayOption Item6 = new EightWayOption(6);

    public static final int Value7 = 7;

    public static final EightWayOption Item7 = new EightWayOption(7);

    static {
        initNames(EightWayOption.class);
    }

    /**
     * Public, so any caller can create an instance besides the ItemN set.
     */
    public EightWayOption() {
    }

    protected EightWayOption(int value) {
        super(value);
    }
}
