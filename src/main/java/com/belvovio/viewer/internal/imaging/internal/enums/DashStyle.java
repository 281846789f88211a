/*
 * Supplies eight shared DashStyle instances indexed 0 to 7, paired with int constants of the same
 * values, then passes the class to the inherited registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class DashStyle extends CssValue<DashStyle> {
    public DashStyle() {
    }

    protected DashStyle(int index) {
        super(index);
    }

    /**
     * This is a compile-time constant, so its value is copied into callers when they compile and
     * can serve as a switch label; changing it means those callers must be recompiled.
     */
    public static final int Value1 = 0;

    public static final DashStyle Item1 = new DashStyle(Value1);

    public static final int Value2 = 1;

    public static final DashStyle Item2 = new DashStyle(Value2);

    public static final int Value3 = 2;

    public static final DashStyle Item3 = new DashStyle(Value3);

    public static final int Value4 = 3;

    public static final DashStyle Item4 = new DashStyle(Value4);

    public static final int Value5 = 4;

    public static final DashStyle Item5 = new DashStyle(Value5);

    public static final int Value6 = 5;

    public static final DashStyle Item6 = new DashStyle(Value6);

    public static final int Value7 = 6;

    public static final DashStyle Item7 = new DashStyle(Value7);

    public static final int Value8 = 7;

    public static final DashStyle Item8 = new DashStyle(Value8);

    static {
        // Runs last because static initializers run in textual order.
        registerEnum(DashStyle.class);
    }

}
