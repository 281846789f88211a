/*
 * Defines three shared JoinStyle instances indexed 0, 1 and 2, each paired with an int constant,
 * and passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class JoinStyle extends CssValue<JoinStyle> {
    /**
     * Protected in a final class, so only this package can call it.
     */
    protected JoinStyle() {
    }

    protected JoinStyle(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final JoinStyle Item1 = new JoinStyle(Value1);

    public static final int Value2 = 1;

    public static final JoinStyle Item2 = new JoinStyle(Value2);

    public static final int Value3 = 2;

    public static final JoinStyle Item3 = new JoinStyle(Value3);

    static {
        registerEnum(JoinStyle.class);
    }

}
