/*
 * Declares five shared instances with codes 0 through 4, then registers the class with its
 * CssValue base. The public no-argument constructor lets code outside the package create an
 * instance.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet99 extends CssValue<ConstantSet99> {
    public static final int code0 = 0;
    public static final ConstantSet99 constant0 = new ConstantSet99(code0);
    public static final int code1 = 1;
    public static final ConstantSet99 constant1 = new ConstantSet99(code1);
    public static final int code2 = 2;
    public static final ConstantSet99 constant2 = new ConstantSet99(code2);
    public static final int code3 = 3;
    public static final ConstantSet99 constant3 = new ConstantSet99(code3);
    public static final int code4 = 4;
    public static final ConstantSet99 constant4 = new ConstantSet99(code4);

    static {
        // Placed after the constants so that register runs with all five already created.
        register(ConstantSet99.class);
    }

    /**
     * Runs only the implicit super() and assigns no code.
     */
    public ConstantSet99() {
    }

    protected ConstantSet99(int i) {
        super(i);
    }
}
