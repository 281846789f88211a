/*
 * Offers nine shared RenderMode instances indexed 0 to 8, each paired with an int constant of the
 * same number, and passes the class to registerEnum after building them all.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class RenderMode extends CssValue<RenderMode> {

    protected RenderMode() {
    }

    protected RenderMode(int index) {
        super(index);
    }

    /**
     * A compile-time constant, usable as a switch case label and inlined into callers, so changing
     * it requires recompiling every class that reads it.
     */
    public static final int Value1 = 0;

    public static final RenderMode Item1 = new RenderMode(Value1);

    public static final int Value2 = 1;

    public static final RenderMode Item2 = new RenderMode(Value2);

    public static final int Value3 = 2;

    public static final RenderMode Item3 = new RenderMode(Value3);

    public static final int Value4 = 3;

    public static final RenderMode Item4 = new RenderMode(Value4);

    public static final int Value5 = 4;

    public static final RenderMode Item5 = new RenderMode(Value5);

    public static final int Value6 = 5;

    public static final RenderMode Item6 = new RenderMode(Value6);

    public static final int Value7 = 6;

    /**
     * For example, Value7 is 6, so Item7 holds index 6.
     */
    public static final RenderMode Item7 = new RenderMode(Value7);

    public static final int Value8 = 7;

    public static final RenderMode Item8 = new RenderMode(Value8);

    public static final int Value9 = 8;

    public static final RenderMode Item9 = new RenderMode(Value9);

    static {
        registerEnum(RenderMode.class);
    }

}
