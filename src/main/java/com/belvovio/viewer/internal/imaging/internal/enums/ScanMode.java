/*
 * Provides three shared ScanMode instances indexed 0 to 2, with same-valued int constants, and
 * passes the class to registerEnum after building them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public final class ScanMode extends CssValue<ScanMode> {
    /**
     * Public, so any package can create one without an index.
     */
    public ScanMode() {
    }

    protected ScanMode(int index) {
        super(index);
    }

    public static final int Value1 = 0;

    public static final ScanMode Item1 = new ScanMode(Value1);

    public static final int Value2 = 1;

    public static final ScanMode Item2 = new ScanMode(Value2);

    public static final int Value3 = 2;

    public static final ScanMode Item3 = new ScanMode(Value3);

    static {
        registerEnum(ScanMode.class);
    }

}
