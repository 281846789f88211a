/*
 * Supplies three shared Smoothing instances indexed 0 to 2, each with a same-valued int constant,
 * and passes the class to registerEnum once they exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Smoothing extends CssValue<Smoothing> {

    protected Smoothing() {
    }

    protected Smoothing(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Smoothing Item1 = new Smoothing(Value1);

    public static final int Value2 = 1;

    public static final Smoothing Item2 = new Smoothing(Value2);

    public static final int Value3 = 2;

    public static final Smoothing Item3 = new Smoothing(Value3);

    static {
        // Runs after all three Items, because static initializers go in textual order.
        registerEnum(Smoothing.class);
    }

}
