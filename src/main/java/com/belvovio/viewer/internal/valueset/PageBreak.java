/*
 * Defines five PageBreak instances, Item0 to Item4, each built from code 0 to 4 and paired with a
 * ValueN int constant of the same number, then runs initNames on the class.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class PageBreak extends BaseEnum<PageBreak> {
    public static final int Value0 = 0;

    public static final PageBreak Item0 = new PageBreak(0);

    public static final int Value1 = 1;

    public static final PageBreak Item1 = new PageBreak(1);

    public static final int Value2 = 2;

    public static final PageBreak Item2 = new PageBreak(2);

    public static final int Value3 = 3;

    public static final PageBreak Item3 = new PageBreak(3);

    public static final int Value4 = 4;

    public static final PageBreak Item4 = new PageBreak(4);

    static {
        initNames(PageBreak.class);
    }

    /**
     * Protected in a final class, which limits callers to this package.
     */
    protected PageBreak() {
    }

    protected PageBreak(int value) {
        super(value);
    }
}
