/*
 * Defines ten shared Rotation2 instances indexed 0 to 9, each paired with an int constant of equal
 * value, and passes the class to registerEnum once all ten are built.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Rotation2 extends CssValue<Rotation2> {

    public static final int Value1 = 0;

    /**
     * Calling the index constructor declared further down is allowed, because declaration order
     * matters only for fields and not for constructors.
     */
    public static final Rotation2 Item1 = new Rotation2(Value1);

    public static final int Value2 = 1;

    public static final Rotation2 Item2 = new Rotation2(Value2);

    public static final int Value3 = 2;

    public static final Rotation2 Item3 = new Rotation2(Value3);

    public static final int Value4 = 3;

    public static final Rotation2 Item4 = new Rotation2(Value4);

    public static final int Value5 = 4;

    public static final Rotation2 Item5 = new Rotation2(Value5);

    public static final int Value6 = 5;

    public static final Rotation2 Item6 = new Rotation2(Value6);

    public static final int Value7 = 6;

    public static final Rotation2 Item7 = new Rotation2(Value7);

    public static final int Value8 = 7;

    public static final Rotation2 Item8 = new Rotation2(Value8);

    public static final int Value9 = 8;

    public static final Rotation2 Item9 = new Rotation2(Value9);

    public static final int Value10 = 9;

    public static final Rotation2 Item10 = new Rotation2(Value10);

    protected Rotation2() {
    }

    protected Rotation2(int index) {
        super(index);
    }

    static {
        // Still runs after all ten Items, since static field initializers and static blocks
        // execute in textual order.
        registerEnum(Rotation2.class);
    }
}
