/*
 * Defines ten VerticalAlign instances, Item0 to Item9, built from codes 0 to 9, each paired with a
 * ValueN int constant of the same number, and passes the class to initNames after the last.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class VerticalAlign extends BaseEnum<VerticalAlign> {
    /**
     * ValueN and ItemN are kept equal only by hand: Item0 takes the literal 0, so renumbering
     * Value0 to 10 would leave Item0 at 0.
     */
    public static final int Value0 = 0;

    public static final VerticalAlign Item0 = new VerticalAlign(0);

    public static final int Value1 = 1;

    public static final VerticalAlign Item1 = new VerticalAlign(1);

    public static final int Value2 = 2;

    public static final VerticalAlign Item2 = new VerticalAlign(2);

    public static final int Value3 = 3;

    public static final VerticalAlign Item3 = new VerticalAlign(3);

    public static final int Value4 = 4;

    public static final VerticalAlign Item4 = new VerticalAlign(4);

    public static final int Value5 = 5;

    public static final VerticalAlign Item5 = new VerticalAlign(5);

    public static final int Value6 = 6;

    public static final VerticalAlign Item6 = new VerticalAlign(6);

    public static final int Value7 = 7;

    public static final VerticalAlign Item7 = new VerticalAlign(7);

    public static final int Value8 = 8;

    public static final VerticalAlign Item8 = new VerticalAlign(8);

    public static final int Value9 = 9;

    public static final VerticalAlign Item9 = new VerticalAlign(9);

    static {
        // Runs after Item9 is assigned, because static initializers execute in source order; a
        // constant added below this block would still be null here.
        initNames(VerticalAlign.class);
    }

    /**
     * Public, so code in any package can create an instance outside the ten ItemN values.
     */
    public VerticalAlign() {
    }

    protected VerticalAlign(int value) {
        super(value);
    }
}
