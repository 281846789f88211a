/*
 * Declares five shared instances with codes 0 through 4, each handing its code to CssValue, then
 * registers the class. The public no-argument constructor allows instances from outside the
 * package.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet97 extends CssValue<ConstantSet97> {
    public static final int code0 = 0;
    public static final ConstantSet97 constant0 = new ConstantSet97(code0);
    public static final int code1 = 1;
    public static final ConstantSet97 constant1 = new ConstantSet97(code1);
    public static final int code2 = 2;
    public static final ConstantSet97 constant2 = new ConstantSet97(code2);
    public static final int code3 = 3;
    public static final ConstantSet97 constant3 = new ConstantSet97(code3);
    public static final int code4 = 4;
    public static final ConstantSet97 constant4 = new ConstantSet97(code4);

    static {
        // Comes after every constant, so register runs with all five already built.
        register(ConstantSet97.class);
    }

    /**
     * Sets no code; it runs only the implicit super().
     */
    public ConstantSet97() {
    }

    protected ConstantSet97(int i) {
        super(i);
    }
}
