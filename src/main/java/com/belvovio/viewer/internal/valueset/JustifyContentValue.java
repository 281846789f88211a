/*
 * Defines six JustifyContentValue instances, Item0 to Item5, built from codes 0 to 5, each next to
 * a ValueN int constant of the same number, and then passes the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class JustifyContentValue extends BaseEnum<JustifyContentValue> {
    /**
     * Reading a ValueN constant does not initialize the class, since it is a compile-time
     * constant, so the ItemN instances and initNames are not set up by that read.
     */
    public static final int Value0 = 0;

    public static final JustifyContentValue Item0 = new JustifyContentValue(0);

    public static final int Value1 = 1;

    public static final JustifyContentValue Item1 = new JustifyContentValue(1);

    public static final int Value2 = 2;

    public static final JustifyContentValue Item2 = new JustifyContentValue(2);

    public static final int Value3 = 3;

    public static final JustifyContentValue Item3 = new JustifyContentValue(3);

    public static final int Value4 = 4;

    public static final JustifyContentValue Item4 = new JustifyContentValue(4);

    public static final int Value5 = 5;

    public static final JustifyContentValue Item5 = new JustifyContentValue(5);

    static {
        initNames(JustifyContentValue.class);
    }

    protected JustifyContentValue() {
    }

    protected JustifyContentValue(int value) {
        super(value);
    }
}
