/*
 * Defines five TextAlign2 instances, Item0 to Item4, built from codes 0 to 4 and paired with
 * ValueN int constants of equal number, then passes the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class TextAlign2 extends BaseEnum<TextAlign2> {
    public static final int Value0 = 0;

    public static final TextAlign2 Item0 = new TextAlign2(0);

    public static final int Value1 = 1;

    public static final TextAlign2 Item1 = new TextAlign2(1);

    public static final int Value2 = 2;

    public static final TextAlign2 Item2 = new TextAlign2(2);

    public static final int Value3 = 3;

    public static final TextAlign2 Item3 = new TextAlign2(3);

    public static final int Value4 = 4;

    public static final TextAlign2 Item4 = new TextAlign2(4);

    static {
        initNames(TextAlign2.class);
    }

    /**
     * Public, so code in any package can create an instance besides Item0 to Item4.
     */
    public TextAlign2() {
    }

    protected TextAlign2(int value) {
        super(value);
    }
}
