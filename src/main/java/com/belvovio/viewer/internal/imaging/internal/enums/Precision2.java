/*
 * Supplies three shared Precision2 instances indexed 0 to 2, each beside a matching int constant,
 * and passes the class to registerEnum after creating them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Precision2 extends CssValue<Precision2> {

    /**
     * The class is final, so this protected constructor is reachable only from this package.
     */
    protected Precision2() {
    }

    protected Precision2(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Precision2 Item1 = new Precision2(Value1);

    public static final int Value2 = 1;

    public static final Precision2 Item2 = new Precision2(Value2);

    public static final int Value3 = 2;

    public static final Precision2 Item3 = new Precision2(Value3);

    static {
        registerEnum(Precision2.class);
    }

}
