/*
 * Offers four shared Orientation instances indexed 0 to 3, each with a same-valued int constant,
 * and passes the class to registerEnum once all are created.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Orientation extends CssValue<Orientation> {
    protected Orientation() {
    }

    protected Orientation(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Orientation Item1 = new Orientation(Value1);

    public static final int Value2 = 1;

    public static final Orientation Item2 = new Orientation(Value2);

    public static final int Value3 = 2;

    public static final Orientation Item3 = new Orientation(Value3);

    public static final int Value4 = 3;

    /**
     * Value4 is 3, so this last instance carries index 3.
     */
    public static final Orientation Item4 = new Orientation(Value4);

    static {
        registerEnum(Orientation.class);
    }

}
