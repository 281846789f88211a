/*
 * Declares three shared instances, codes 0 to 2, and registers the class. Both constructors are
 * protected on a final class, so only this package can create more.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet96 extends CssValue<ConstantSet96> {
    public static final int code0 = 0;
    public static final ConstantSet96 constant0 = new ConstantSet96(code0);
    public static final int code1 = 1;
    public static final ConstantSet96 constant1 = new ConstantSet96(code1);
    public static final int code2 = 2;
    public static final ConstantSet96 constant2 = new ConstantSet96(code2);

    static {
        // Runs after all three constants are set, since static code runs top to bottom.
        register(ConstantSet96.class);
    }

    protected ConstantSet96() {
    }

    protected ConstantSet96(int i) {
        super(i);
    }
}
