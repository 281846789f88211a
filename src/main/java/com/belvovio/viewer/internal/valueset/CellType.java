/*
 * Defines twelve CellType instances, Item0 to Item11, each built from the int code 0 to 11 and
 * matched by a ValueN int constant of the same number; once all of them exist, the static block
 * passes the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class CellType extends BaseEnum<CellType> {
    public static final int Value0 = 0;

    /**
     * ItemN is built from the literal N, not from ValueN, so changing Value0 alone would leave
     * Item0 at code 0.
     */
    public static final CellType Item0 = new CellType(0);

    public static final int Value1 = 1;

    public static final CellType Item1 = new CellType(1);

    public static final int Value2 = 2;

    public static final CellType Item2 = new CellType(2);

    public static final int Value3 = 3;

    public static final CellType Item3 = new CellType(3);

    public static final int Value4 = 4;

    public static final CellType Item4 = new CellType(4);

    public static final int Value5 = 5;

    public static final CellType Item5 = new CellType(5);

    public static final int Value6 = 6;

    public static final CellType Item6 = new CellType(6);

    public static final int Value7 = 7;

    public static final CellType Item7 = new CellType(7);

    public static final int Value8 = 8;

    public static final CellType Item8 = new CellType(8);

    public static final int Value9 = 9;

    public static final CellType Item9 = new CellType(9);

    public static final int Value10 = 10;

    public static final CellType Item10 = new CellType(10);

    public static final int Value11 = 11;

    public static final CellType Item11 = new CellType(11);

    static {
        // Placed after Item11 because static initializers run top to bottom, so every ItemN is
        // already assigned when this line runs.
        initNames(CellType.class);
    }

    public CellType() {
    }

    protected CellType(int value) {
        super(value);
    }
}
