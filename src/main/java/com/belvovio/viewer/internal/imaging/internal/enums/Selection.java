/*
 * Defines two shared Selection instances, indexes 0 and 1, each beside a matching int constant,
 * then passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class Selection extends CssValue<Selection> {

    protected Selection() {
    }

    protected Selection(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final Selection Item1 = new Selection(Value1);

    public static final int Value2 = 1;

    /**
     * Value2 is 1, so this instance has index 1.
     */
    public static final Selection Item2 = new Selection(Value2);

    static {
        registerEnum(Selection.class);
    }

}
