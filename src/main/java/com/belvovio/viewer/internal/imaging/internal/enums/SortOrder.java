/*
 * Offers three shared SortOrder instances indexed 0 to 2, paired with int constants of the same
 * values, then passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class SortOrder extends CssValue<SortOrder> {
    /**
     * Public, unlike the index constructor, so callers anywhere can build one without an index.
     */
    public SortOrder() {
    }

    protected SortOrder(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final SortOrder Item1 = new SortOrder(Value1);

    public static final int Value2 = 1;

    public static final SortOrder Item2 = new SortOrder(Value2);

    public static final int Value3 = 2;

    public static final SortOrder Item3 = new SortOrder(Value3);

    static {
        registerEnum(SortOrder.class);
    }

}
