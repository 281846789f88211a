/*
 * Provides ten shared BlendMode instances indexed 0 to 9, each paired with an int constant of the
 * same value, and passes the class to the inherited registerEnum after building them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class BlendMode extends CssValue<BlendMode> {
    protected BlendMode() {
    }

    protected BlendMode(int index) {
        super(index);
    }

    /**
     * Declared above Item1 because the Item's initializer names it directly, and a static field
     * cannot be read by simple name before its declaration.
     */
    public static final int Value1 = 0;

    public static final BlendMode Item1 = new BlendMode(Value1);

    public static final int Value2 = 1;

    public static final BlendMode Item2 = new BlendMode(Value2);

    public static final int Value3 = 2;

    public static final BlendMode Item3 = new BlendMode(Value3);

    public static final int Value4 = 3;

    public static final BlendMode Item4 = new BlendMode(Value4);

    public static final int Value5 = 4;

    public static final BlendMode Item5 = new BlendMode(Value5);

    public static final int Value6 = 5;

    public static final BlendMode Item6 = new BlendMode(Value6);

    public static final int Value7 = 6;

    /**
     * As an example of the pairing, Value7 is 6, so Item7 carries index 6.
     */
    public static final BlendMode Item7 = new BlendMode(Value7);

    public static final int Value8 = 7;

    public static final BlendMode Item8 = new BlendMode(Value8);

    public static final int Value9 = 8;

    public static final BlendMode Item9 = new BlendMode(Value9);

    public static final int Value10 = 9;

    public static final BlendMode Item10 = new BlendMode(Value10);

    static {
        registerEnum(BlendMode.class);
    }

}
