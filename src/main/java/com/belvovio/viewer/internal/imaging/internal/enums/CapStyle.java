/*
 * Offers eight shared CapStyle instances indexed 0 to 7, with int constants holding the same
 * indexes, and passes the class to registerEnum once every instance is built.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class CapStyle extends CssValue<CapStyle> {

    /**
     * Public, unlike the index constructor, so code in any package can make a CapStyle without
     * giving an index; which index it then holds is decided by CssValue.
     */
    public CapStyle() {
    }

    protected CapStyle(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final CapStyle Item1 = new CapStyle(Value1);

    public static final int Value2 = 1;

    public static final CapStyle Item2 = new CapStyle(Value2);

    public static final int Value3 = 2;

    public static final CapStyle Item3 = new CapStyle(Value3);

    public static final int Value4 = 3;

    public static final CapStyle Item4 = new CapStyle(Value4);

    public static final int Value5 = 4;

    public static final CapStyle Item5 = new CapStyle(Value5);

    public static final int Value6 = 5;

    public static final CapStyle Item6 = new CapStyle(Value6);

    public static final int Value7 = 6;

    public static final CapStyle Item7 = new CapStyle(Value7);

    public static final int Value8 = 7;

    public static final CapStyle Item8 = new CapStyle(Value8);

    static {
        registerEnum(CapStyle.class);
    }

}
