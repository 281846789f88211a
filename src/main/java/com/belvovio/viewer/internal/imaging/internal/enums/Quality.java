/*
 * Provides three shared Quality instances indexed 0 to 2, each with a same-valued int constant,
 * then passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Quality extends CssValue<Quality> {

    protected Quality() {
    }

    protected Quality(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Quality Item1 = new Quality(Value1);

    public static final int Value2 = 1;

    public static final Quality Item2 = new Quality(Value2);

    public static final int Value3 = 2;

    /**
     * Value3 is 2, which gives this last instance index 2.
     */
    public static final Quality Item3 = new Quality(Value3);

    static {
        registerEnum(Quality.class);
    }

}
