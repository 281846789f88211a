/*
 * Declares five shared instances, codes 0 to 4, each passing its int code to the superclass, and
 * then registers the class. Both constructors are protected and the class is final, so new
 * instances can come only from this package.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet83 extends CssValue<ConstantSet83> {
    public static final int code0 = 0;
    public static final ConstantSet83 constant0 = new ConstantSet83(code0);
    public static final int code1 = 1;
    public static final ConstantSet83 constant1 = new ConstantSet83(code1);
    public static final int code2 = 2;
    public static final ConstantSet83 constant2 = new ConstantSet83(code2);
    public static final int code3 = 3;
    public static final ConstantSet83 constant3 = new ConstantSet83(code3);
    public static final int code4 = 4;
    public static final ConstantSet83 constant4 = new ConstantSet83(code4);

    static {
        // Static code runs top to bottom, so all five constants exist before register is called.
        register(ConstantSet83.class);
    }

    protected ConstantSet83() {
    }

    protected ConstantSet83(int i) {
        super(i);
    }
}
