/*
 * Defines six TransitionTimingFunction instances, Item0 to Item5, built from codes 0 to 5, each
 * beside a ValueN int constant of the same number, and passes the class to initNames afterwards.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class TransitionTimingFunction extends BaseEnum<TransitionTimingFunction> {
    /**
     * A compile-time constant, so callers hold its number directly and can use it as a switch case
     * label; reading it does not initialize the class.
     */
    public static final int Value0 = 0;

    public static final TransitionTimingFunction Item0 = new TransitionTimingFunction(0);

    public static final int Value1 = 1;

    public static final TransitionTimingFunction Item1 = new TransitionTimingFunction(1);

    public static final int Value2 = 2;

    public static final TransitionTimingFunction Item2 = new TransitionTimingFunction(2);

    public static final int Value3 = 3;

    public static final TransitionTimingFunction Item3 = new TransitionTimingFunction(3);

    public static final int Value4 = 4;

    public static final TransitionTimingFunction Item4 = new TransitionTimingFunction(4);

    public static final int Value5 = 5;

    public static final TransitionTimingFunction Item5 = new TransitionTimingFunction(5);

    static {
        initNames(TransitionTimingFunction.class);
    }

    /**
     * Public, so any caller can create an instance besides the six ItemN values.
     */
    public TransitionTimingFunction() {
    }

    protected TransitionTimingFunction(int value) {
        super(value);
    }
}
