/*
 * Defines a closed set of twenty CssKindA instances over EnumBase, indexed 0 through 19, each
 * paired with a public int constant of the same index. The int constants are compile-time
 * constants and so can serve as switch case labels, which the instances cannot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.kinds;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

public final class CssKindA extends EnumBase<CssKindA> {
    public static final int INDEX_0 = 0;
    /**
     * Each instance is built from the int just above it, so INDEX_n and VALUE_n always share the
     * index n.
     */
    public static final CssKindA VALUE_0 = new CssKindA(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CssKindA VALUE_1 = new CssKindA(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CssKindA VALUE_2 = new CssKindA(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CssKindA VALUE_3 = new CssKindA(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CssKindA VALUE_4 = new CssKindA(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final CssKindA VALUE_5 = new CssKindA(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final CssKindA VALUE_6 = new CssKindA(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final CssKindA VALUE_7 = new CssKindA(INDEX_7);
    public static final int INDEX_8 = 8;
    public static final CssKindA VALUE_8 = new CssKindA(INDEX_8);
    public static final int INDEX_9 = 9;
    public static final CssKindA VALUE_9 = new CssKindA(INDEX_9);
    public static final int INDEX_10 = 10;
    public static final CssKindA VALUE_10 = new CssKindA(INDEX_10);
    public static final int INDEX_11 = 11;
    public static final CssKindA VALUE_11 = new CssKindA(INDEX_11);
    public static final int INDEX_12 = 12;
    public static final CssKindA VALUE_12 = new CssKindA(INDEX_12);
    public static final int INDEX_13 = 13;
    public static final CssKindA VALUE_13 = new CssKindA(INDEX_13);
    public static final int INDEX_14 = 14;
    public static final CssKindA VALUE_14 = new CssKindA(INDEX_14);
    public static final int INDEX_15 = 15;
    public static final CssKindA VALUE_15 = new CssKindA(INDEX_15);
    public static final int INDEX_16 = 16;
    public static final CssKindA VALUE_16 = new CssKindA(INDEX_16);
    public static final int INDEX_17 = 17;
    public static final CssKindA VALUE_17 = new CssKindA(INDEX_17);
    public static final int INDEX_18 = 18;
    public static final CssKindA VALUE_18 = new CssKindA(INDEX_18);
    public static final int INDEX_19 = 19;
    /**
     * VALUE_19 is the last instance. A new value must be declared above the static block, because
     * static initializers run in source order and a field placed after it would still be null when
     * register runs.
     */
    public static final CssKindA VALUE_19 = new CssKindA(INDEX_19);

    static {
        // Runs after all twenty VALUE_ fields are assigned and hands the class to EnumBase.
        register(CssKindA.class);
    }

    /**
     * This no-arg constructor is public, unlike those of the other kind classes, so any code can
     * create a CssKindA without passing an index.
     */
    public CssKindA() {
    }

    /**
     * Used by the constants above; since the class is final, only this class and its package can
     * call it.
     */
    protected CssKindA(final int index) {
        super(index);
    }
}
