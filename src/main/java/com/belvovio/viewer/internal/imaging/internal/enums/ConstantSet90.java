/*
 * Declares five shared instances, codes 0 to 4, each handing its int code to CssValue, then
 * registers the class. Both constructors are protected on a final class, so only this package can
 * create others.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet90 extends CssValue<ConstantSet90> {
    public static final int code0 = 0;
    public static final ConstantSet90 constant0 = new ConstantSet90(code0);
    public static final int code1 = 1;
    public static final ConstantSet90 constant1 = new ConstantSet90(code1);
    public static final int code2 = 2;
    public static final ConstantSet90 constant2 = new ConstantSet90(code2);
    public static final int code3 = 3;
    public static final ConstantSet90 constant3 = new ConstantSet90(code3);
    public static final int code4 = 4;
    public static final ConstantSet90 constant4 = new ConstantSet90(code4);

    static {
        // Static initialisers run top to bottom, so register runs after all five constants exist.
        register(ConstantSet90.class);
    }

    protected ConstantSet90() {
    }

    protected ConstantSet90(int i) {
        super(i);
    }
}
