/*
 * Defines four ScrollTypeValue instances, Item0 to Item3, with codes 0 to 3, each beside the
 * ValueN constant of that number, and hands the class to initNames once they exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class ScrollTypeValue extends BaseEnum<ScrollTypeValue> {
    /**
     * A compile-time constant, so its number is fixed into callers' compiled code and fits a
     * switch case label.
     */
    public static final int Value0 = 0;

    public static final ScrollTypeValue Item0 = new ScrollTypeValue(0);

    public static final int Value1 = 1;

    public static final ScrollTypeValue Item1 = new ScrollTypeValue(1);

    public static final int Value2 = 2;

    public static final ScrollTypeValue Item2 = new ScrollTypeValue(2);

    public static final int Value3 = 3;

    public static final ScrollTypeValue Item3 = new ScrollTypeValue(3);

    static {
        initNames(ScrollTypeValue.class);
    }

    protected ScrollTypeValue() {
    }

    protected ScrollTypeValue(int value) {
        super(value);
    }
}
