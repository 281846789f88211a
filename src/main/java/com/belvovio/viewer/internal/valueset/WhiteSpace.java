/*
 * Defines five WhiteSpace instances, Item0 to Item4, with codes 0 to 4, each matched by a ValueN
 * int constant of the same number, and runs initNames on the class afterwards.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class WhiteSpace extends BaseEnum<WhiteSpace> {
    public static final int Value0 = 0;

    public static final WhiteSpace Item0 = new WhiteSpace(0);

    public static final int Value1 = 1;

    public static final WhiteSpace Item1 = new WhiteSpace(1);

    public static final int Value2 = 2;

    public static final WhiteSpace Item2 = new WhiteSpace(2);

    public static final int Value3 = 3;

    public static final WhiteSpace Item3 = new WhiteSpace(3);

    public static final int Value4 = 4;

    public static final WhiteSpace Item4 = new WhiteSpace(4);

    static {
        initNames(WhiteSpace.class);
    }

    /**
     * Public, so any caller can create an instance besides Item0 to Item4.
     */
    public WhiteSpace() {
    }

    protected WhiteSpace(int value) {
        super(value);
    }
}
