/*
 * Provides three shared Interpolation instances indexed 0 to 2, each with a same-valued int
 * constant, and passes the class to registerEnum once they are built.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Interpolation extends CssValue<Interpolation> {

    protected Interpolation() {
    }

    protected Interpolation(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    /**
     * Wraps index 0 through the protected index constructor.
     */
    public static final Interpolation Item1 = new Interpolation(Value1);

    public static final int Value2 = 1;

    public static final Interpolation Item2 = new Interpolation(Value2);

    public static final int Value3 = 2;

    public static final Interpolation Item3 = new Interpolation(Value3);

    static {
        registerEnum(Interpolation.class);
    }

}
