/*
 * Defines a closed set of twelve CssKindD instances over EnumBase, indexed 0 through 11, each
 * paired with an int constant of the same index that switch labels can use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.kinds;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

public final class CssKindD extends EnumBase<CssKindD> {
    public static final int INDEX_0 = 0;
    public static final CssKindD VALUE_0 = new CssKindD(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CssKindD VALUE_1 = new CssKindD(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CssKindD VALUE_2 = new CssKindD(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CssKindD VALUE_3 = new CssKindD(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CssKindD VALUE_4 = new CssKindD(INDEX_4);
    public static final int INDEX_5 = 5;
    public static final CssKindD VALUE_5 = new CssKindD(INDEX_5);
    public static final int INDEX_6 = 6;
    public static final CssKindD VALUE_6 = new CssKindD(INDEX_6);
    public static final int INDEX_7 = 7;
    public static final CssKindD VALUE_7 = new CssKindD(INDEX_7);
    public static final int INDEX_8 = 8;
    public static final CssKindD VALUE_8 = new CssKindD(INDEX_8);
    public static final int INDEX_9 = 9;
    public static final CssKindD VALUE_9 = new CssKindD(INDEX_9);
    public static final int INDEX_10 = 10;
    public static final CssKindD VALUE_10 = new CssKindD(INDEX_10);
    public static final int INDEX_11 = 11;
    /**
     * VALUE_11 is the last instance; keep any new pair above the static block so it is assigned
     * before register runs.
     */
    public static final CssKindD VALUE_11 = new CssKindD(INDEX_11);

    static {
        // Runs only after all twelve VALUE_ fields are set.
        register(CssKindD.class);
    }

    protected CssKindD() {
    }

    protected CssKindD(final int index) {
        super(index);
    }
}
