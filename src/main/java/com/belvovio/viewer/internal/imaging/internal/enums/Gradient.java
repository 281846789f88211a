/*
 * Offers eight shared Gradient instances, indexes 0 to 7, each beside an int constant of the same
 * number, and passes the class to registerEnum after building all of them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Gradient extends CssValue<Gradient> {
    protected Gradient() {
    }

    protected Gradient(int index) {
        super(index);
    }

    /**
     * The indexes run without gaps from 0, so Value N equals N minus 1; keep that pattern when
     * adding entries.
     */
    public static final int Value1 = 0;

    public static final Gradient Item1 = new Gradient(Value1);

    public static final int Value2 = 1;

    public static final Gradient Item2 = new Gradient(Value2);

    public static final int Value3 = 2;

    public static final Gradient Item3 = new Gradient(Value3);

    public static final int Value4 = 3;

    public static final Gradient Item4 = new Gradient(Value4);

    public static final int Value5 = 4;

    public static final Gradient Item5 = new Gradient(Value5);

    public static final int Value6 = 5;

    public static final Gradient Item6 = new Gradient(Value6);

    public static final int Value7 = 6;

    public static final Gradient Item7 = new Gradient(Value7);

    public static final int Value8 = 7;

    public static final Gradient Item8 = new Gradient(Value8);

    static {
        // Textually last, so it runs after all eight Items are assigned.
        registerEnum(Gradient.class);
    }

}
