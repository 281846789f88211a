/*
 * Supplies nine shared ResizeFilter instances indexed 0 to 8, each beside a same-valued int
 * constant, and passes the class to registerEnum once all of them exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class ResizeFilter extends CssValue<ResizeFilter> {
    /**
     * Protected in a final class, so only code in this package can create instances beyond the
     * nine shared ones.
     */
    protected ResizeFilter() {
    }

    protected ResizeFilter(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final ResizeFilter Item1 = new ResizeFilter(Value1);

    public static final int Value2 = 1;

    public static final ResizeFilter Item2 = new ResizeFilter(Value2);

    public static final int Value3 = 2;

    public static final ResizeFilter Item3 = new ResizeFilter(Value3);

    public static final int Value4 = 3;

    public static final ResizeFilter Item4 = new ResizeFilter(Value4);

    public static final int Value5 = 4;

    public static final ResizeFilter Item5 = new ResizeFilter(Value5);

    public static final int Value6 = 5;

    public static final ResizeFilter Item6 = new ResizeFilter(Value6);

    public static final int Value7 = 6;

    public static final ResizeFilter Item7 = new ResizeFilter(Value7);

    public static final int Value8 = 7;

    public static final ResizeFilter Item8 = new ResizeFilter(Value8);

    public static final int Value9 = 8;

    public static final ResizeFilter Item9 = new ResizeFilter(Value9);

    static {
        // Placed last so that, under top-to-bottom static initialization, registration runs after
        // every Item field is assigned.
        registerEnum(ResizeFilter.class);
    }

}
