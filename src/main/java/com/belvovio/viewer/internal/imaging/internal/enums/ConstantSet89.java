/*
 * Declares three shared instances, codes 0 to 2, then registers the class. Both constructors are
 * protected, so only this package can make more.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet89 extends CssValue<ConstantSet89> {
    public static final int code0 = 0;
    public static final ConstantSet89 constant0 = new ConstantSet89(code0);
    public static final int code1 = 1;
    public static final ConstantSet89 constant1 = new ConstantSet89(code1);
    public static final int code2 = 2;
    public static final ConstantSet89 constant2 = new ConstantSet89(code2);

    static {
        // Runs after the three constants, which are already assigned at this point.
        register(ConstantSet89.class);
    }

    protected ConstantSet89() {
    }

    protected ConstantSet89(int i) {
        super(i);
    }
}
