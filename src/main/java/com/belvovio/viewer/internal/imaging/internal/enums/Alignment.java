/*
 * Supplies four shared Alignment instances with indexes 0 to 3, each next to an int constant
 * holding the same index, and passes the class to the inherited registerEnum once all four exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Alignment extends CssValue<Alignment> {

    protected Alignment() {
    }

    protected Alignment(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    /**
     * Built from Value1, so its index is 0, and every Item below follows this pairing.
     */
    public static final Alignment Item1 = new Alignment(Value1);

    public static final int Value2 = 1;

    public static final Alignment Item2 = new Alignment(Value2);

    public static final int Value3 = 2;

    public static final Alignment Item3 = new Alignment(Value3);

    public static final int Value4 = 3;

    public static final Alignment Item4 = new Alignment(Value4);

    static {
        registerEnum(Alignment.class);
    }

}
