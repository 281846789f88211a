/*
 * Defines nine shared PaddingMode instances indexed 0 to 8, each paired with an int constant of
 * the same value, and passes the class to the inherited registerEnum once every instance is built.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class PaddingMode extends CssValue<PaddingMode> {
    protected PaddingMode() {
    }

    protected PaddingMode(int index) {
        super(index);
    }

    /**
     * Each Value must stay above its Item, because reading a static field by simple name before
     * its declaration fails to compile.
     */
    public static final int Value1 = 0;

    public static final PaddingMode Item1 = new PaddingMode(Value1);

    public static final int Value2 = 1;

    public static final PaddingMode Item2 = new PaddingMode(Value2);

    public static final int Value3 = 2;

    public static final PaddingMode Item3 = new PaddingMode(Value3);

    public static final int Value4 = 3;

    public static final PaddingMode Item4 = new PaddingMode(Value4);

    public static final int Value5 = 4;

    public static final PaddingMode Item5 = new PaddingMode(Value5);

    public static final int Value6 = 5;

    public static final PaddingMode Item6 = new PaddingMode(Value6);

    public static final int Value7 = 6;

    public static final PaddingMode Item7 = new PaddingMode(Value7);

    public static final int Value8 = 7;

    public static final PaddingMode Item8 = new PaddingMode(Value8);

    public static final int Value9 = 8;

    public static final PaddingMode Item9 = new PaddingMode(Value9);

    static {
        // Runs only after Item1 through Item9 are built, since static initializers execute from
        // top to bottom.
        registerEnum(PaddingMode.class);
    }

}
