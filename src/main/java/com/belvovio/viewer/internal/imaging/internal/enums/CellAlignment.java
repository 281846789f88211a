/*
 * Defines seven shared CellAlignment instances indexed 0 to 6, each beside an int constant of
 * equal value, and passes the class to registerEnum after they are created.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class CellAlignment extends CssValue<CellAlignment> {

    /**
     * The class is final, so its protected constructors can only be called from this package and
     * in practice act as package-private.
     */
    protected CellAlignment() {
    }

    protected CellAlignment(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final CellAlignment Item1 = new CellAlignment(Value1);

    public static final int Value2 = 1;

    public static final CellAlignment Item2 = new CellAlignment(Value2);

    public static final int Value3 = 2;

    public static final CellAlignment Item3 = new CellAlignment(Value3);

    public static final int Value4 = 3;

    public static final CellAlignment Item4 = new CellAlignment(Value4);

    public static final int Value5 = 4;

    public static final CellAlignment Item5 = new CellAlignment(Value5);

    public static final int Value6 = 5;

    public static final CellAlignment Item6 = new CellAlignment(Value6);

    public static final int Value7 = 6;

    /**
     * The last index is 6; a new entry would take Value8 = 7 and sit above the static block.
     */
    public static final CellAlignment Item7 = new CellAlignment(Value7);

    static {
        registerEnum(CellAlignment.class);
    }

}
