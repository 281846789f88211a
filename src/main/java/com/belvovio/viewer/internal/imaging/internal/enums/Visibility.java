/*
 * Defines two shared Visibility instances, indexes 0 and 1, each paired with a same-valued int
 * constant, then passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Visibility extends CssValue<Visibility> {

    /**
     * Protected in a final class, so it can be called only within this package.
     */
    protected Visibility() {
    }

    protected Visibility(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Visibility Item1 = new Visibility(Value1);

    public static final int Value2 = 1;

    public static final Visibility Item2 = new Visibility(Value2);

    static {
        registerEnum(Visibility.class);
    }

}
