/*
 * Supplies three shared Transparency instances indexed 0 to 2, each with a matching int constant,
 * and passes the class to registerEnum after creating them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Transparency extends CssValue<Transparency> {

    /**
     * Public, so any package can create one without giving an index.
     */
    public Transparency() {
    }

    protected Transparency(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Transparency Item1 = new Transparency(Value1);

    public static final int Value2 = 1;

    public static final Transparency Item2 = new Transparency(Value2);

    public static final int Value3 = 2;

    public static final Transparency Item3 = new Transparency(Value3);

    static {
        registerEnum(Transparency.class);
    }

}
