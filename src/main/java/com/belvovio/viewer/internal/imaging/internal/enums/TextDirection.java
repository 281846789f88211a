/*
 * Provides ten shared TextDirection instances indexed 0 to 9, each beside an int constant of the
 * same value, and passes the class to the inherited registerEnum after all ten are built.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class TextDirection extends CssValue<TextDirection> {

    protected TextDirection() {
    }

    protected TextDirection(int index) {
        super(index);
    }

    /**
     * Reading this compile-time constant from elsewhere does not initialize the class. Reading any
     * Item does, which builds all ten instances and runs the registration.
     */
    public static final int Value1 = 0;

    public static final TextDirection Item1 = new TextDirection(Value1);

    public static final int Value2 = 1;

    public static final TextDirection Item2 = new TextDirection(Value2);

    public static final int Value3 = 2;

    public static final TextDirection Item3 = new TextDirection(Value3);

    public static final int Value4 = 3;

    public static final TextDirection Item4 = new TextDirection(Value4);

    public static final int Value5 = 4;

    public static final TextDirection Item5 = new TextDirection(Value5);

    public static final int Value6 = 5;

    public static final TextDirection Item6 = new TextDirection(Value6);

    public static final int Value7 = 6;

    public static final TextDirection Item7 = new TextDirection(Value7);

    public static final int Value8 = 7;

    public static final TextDirection Item8 = new TextDirection(Value8);

    public static final int Value9 = 8;

    public static final TextDirection Item9 = new TextDirection(Value9);

    /**
     * The highest index is 9; a new entry would use Value11 = 10, declared above its Item and
     * before the static block.
     */
    public static final int Value10 = 9;

    public static final TextDirection Item10 = new TextDirection(Value10);

    static {
        registerEnum(TextDirection.class);
    }

}
