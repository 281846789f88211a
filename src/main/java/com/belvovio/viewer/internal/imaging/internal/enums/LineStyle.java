/*
 * Provides two shared LineStyle instances, indexes 0 and 1, with matching int constants, then
 * passes the class to registerEnum.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class LineStyle extends CssValue<LineStyle> {

    /**
     * Public, so any package can create an instance without an index.
     */
    public LineStyle() {
    }

    protected LineStyle(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final LineStyle Item1 = new LineStyle(Value1);

    public static final int Value2 = 1;

    public static final LineStyle Item2 = new LineStyle(Value2);

    static {
        registerEnum(LineStyle.class);
    }

}
