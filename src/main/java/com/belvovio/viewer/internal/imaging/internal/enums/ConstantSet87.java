/*
 * Declares seven shared instances with codes 0 through 6, each passing its int code up to
 * CssValue, then registers the class. Both constructors are protected and the class is final, so
 * creating further instances is limited to this package.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet87 extends CssValue<ConstantSet87> {
    public static final int code0 = 0;
    public static final ConstantSet87 constant0 = new ConstantSet87(code0);
    public static final int code1 = 1;
    public static final ConstantSet87 constant1 = new ConstantSet87(code1);
    public static final int code2 = 2;
    public static final ConstantSet87 constant2 = new ConstantSet87(code2);
    public static final int code3 = 3;
    public static final ConstantSet87 constant3 = new ConstantSet87(code3);
    public static final int code4 = 4;
    public static final ConstantSet87 constant4 = new ConstantSet87(code4);
    public static final int code5 = 5;
    public static final ConstantSet87 constant5 = new ConstantSet87(code5);
    public static final int code6 = 6;
    public static final ConstantSet87 constant6 = new ConstantSet87(code6);

    static {
        // Comes after all seven constants, so register runs with them already created; one
        // declared below this block would still be null here.
        register(ConstantSet87.class);
    }

    protected ConstantSet87() {
    }

    /**
     * Every constant above goes through this constructor to record its code.
     */
    protected ConstantSet87(int i) {
        super(i);
    }
}
