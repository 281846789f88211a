/*
 * Declares four shared instances, codes 0 to 3, and registers the class afterwards. Both
 * constructors are protected on a final class, so only this package can add instances.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet86 extends CssValue<ConstantSet86> {
    public static final int code0 = 0;
    public static final ConstantSet86 constant0 = new ConstantSet86(code0);
    public static final int code1 = 1;
    public static final ConstantSet86 constant1 = new ConstantSet86(code1);
    public static final int code2 = 2;
    public static final ConstantSet86 constant2 = new ConstantSet86(code2);
    public static final int code3 = 3;
    public static final ConstantSet86 constant3 = new ConstantSet86(code3);

    static {
        // Executed after the four fields are set, because class initialisation runs in textual
        // order.
        register(ConstantSet86.class);
    }

    protected ConstantSet86() {
    }

    protected ConstantSet86(int i) {
        super(i);
    }
}
