/*
 * Defines four shared FillRule instances indexed 0 to 3, each with a matching int constant, and
 * passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class FillRule extends CssValue<FillRule> {

    /**
     * This public no-arg constructor lets any package create an instance without choosing an
     * index.
     */
    public FillRule() {
    }

    protected FillRule(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final FillRule Item1 = new FillRule(Value1);

    public static final int Value2 = 1;

    public static final FillRule Item2 = new FillRule(Value2);

    public static final int Value3 = 2;

    public static final FillRule Item3 = new FillRule(Value3);

    public static final int Value4 = 3;

    public static final FillRule Item4 = new FillRule(Value4);

    static {
        registerEnum(FillRule.class);
    }

}
