/*
 * Declares five shared instances with codes 0 through 4, each made by handing its int code to the
 * CssValue constructor. The static block then registers the class. Both constructors are protected
 * on a final class, so only this package can create more.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet80 extends CssValue<ConstantSet80> {
    public static final int code0 = 0;
    public static final ConstantSet80 constant0 = new ConstantSet80(code0);
    public static final int code1 = 1;
    public static final ConstantSet80 constant1 = new ConstantSet80(code1);
    public static final int code2 = 2;
    public static final ConstantSet80 constant2 = new ConstantSet80(code2);
    public static final int code3 = 3;
    public static final ConstantSet80 constant3 = new ConstantSet80(code3);
    public static final int code4 = 4;
    public static final ConstantSet80 constant4 = new ConstantSet80(code4);

    static {
        // Reached only after the five instance fields above are set, because static code executes
        // top to bottom.
        register(ConstantSet80.class);
    }

    protected ConstantSet80() {
    }

    protected ConstantSet80(int i) {
        super(i);
    }
}
