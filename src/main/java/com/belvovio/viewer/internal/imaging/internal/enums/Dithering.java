/*
 * Provides three shared Dithering instances with indexes 0, 1 and 2, each matched by an int
 * constant, and passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Dithering extends CssValue<Dithering> {

    protected Dithering() {
    }

    protected Dithering(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Dithering Item1 = new Dithering(Value1);

    public static final int Value2 = 1;

    public static final Dithering Item2 = new Dithering(Value2);

    public static final int Value3 = 2;

    public static final Dithering Item3 = new Dithering(Value3);

    static {
        // Placed after all Item fields so that, under textual initialization order, every instance
        // already exists when this runs.
        registerEnum(Dithering.class);
    }

}
