/*
 * Defines a closed set of twenty-three CssKindC instances over EnumBase, indexed 0 through 22,
 * each with a public int constant of the same index. The int constants are compile-time constants,
 * so switch statements can branch on them, while the instances carry the index into EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.kinds;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

public final class CssKindC extends EnumBase<CssKindC> {
    public static final int INDEX_0 = 0;
    /**
     * VALUE_n is always built from INDEX_n, which keeps each instance in step with its int
     * constant.
     */
    public static final CssKindC VALUE_0 = new CssKindC(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CssKindC VALUE_1 = new CssKindC(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CssKindC VALUE_2 = new CssKindC(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CssKindC VALUE_3 = new CssKindC(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CssKindC VALUE_4 = new CssKindC(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final CssKindC VALUE_5 = new CssKindC(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final CssKindC VALUE_6 = new CssKindC(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final CssKindC VALUE_7 = new CssKindC(INDEX_7);
    public static final int INDEX_8 = 8;
    public static final CssKindC VALUE_8 = new CssKindC(INDEX_8);
    public static final int INDEX_9 = 9;
    public static final CssKindC VALUE_9 = new CssKindC(INDEX_9);
    public static final int INDEX_10 = 10;
    public static final CssKindC VALUE_10 = new CssKindC(INDEX_10);
    public static final int INDEX_11 = 11;
    public static final CssKindC VALUE_11 = new CssKindC(INDEX_11);
    public static final int INDEX_12 = 12;
    public static final CssKindC VALUE_12 = new CssKindC(INDEX_12);
    public static final int INDEX_13 = 13;
    public static final CssKindC VALUE_13 = new CssKindC(INDEX_13);
    public static final int INDEX_14 = 14;
    public static final CssKindC VALUE_14 = new CssKindC(INDEX_14);
    public static final int INDEX_15 = 15;
    public static final CssKindC VALUE_15 = new CssKindC(INDEX_15);
    public static final int INDEX_16 = 16;
    public static final CssKindC VALUE_16 = new CssKindC(INDEX_16);
    public static final int INDEX_17 = 17;
    public static final CssKindC VALUE_17 = new CssKindC(INDEX_17);
    public static final int INDEX_18 = 18;
    public static final CssKindC VALUE_18 = new CssKindC(INDEX_18);
    public static final int INDEX_19 = 19;
    public static final CssKindC VALUE_19 = new CssKindC(INDEX_19);
    public static final int INDEX_20 = 20;
    public static final CssKindC VALUE_20 = new CssKindC(INDEX_20);
    public static final int INDEX_21 = 21;
    public static final CssKindC VALUE_21 = new CssKindC(INDEX_21);
    public static final int INDEX_22 = 22;
    /**
     * VALUE_22 holds the highest index. New values go above the static block with the next free
     * index, since a field declared after it would still be null when register runs.
     */
    public static final CssKindC VALUE_22 = new CssKindC(INDEX_22);

    static {
        // Static initializers run in source order, so all twenty-three VALUE_ fields exist when
        // the class is registered.
        register(CssKindC.class);
    }

    /**
     * Both constructors are protected in a final class, so only this class and its package can
     * reach them.
     */
    protected CssKindC() {
    }

    protected CssKindC(final int index) {
        super(index);
    }
}
