/*
 * Builds five shared instances with codes 0 to 4 through the protected int constructor, then
 * registers the class with its CssValue base. The code ints are compile-time constants and get
 * inlined into classes that use them, so changing one needs those classes rebuilt.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet82 extends CssValue<ConstantSet82> {
    public static final int code0 = 0;
    public static final ConstantSet82 constant0 = new ConstantSet82(code0);
    public static final int code1 = 1;
    public static final ConstantSet82 constant1 = new ConstantSet82(code1);
    public static final int code2 = 2;
    public static final ConstantSet82 constant2 = new ConstantSet82(code2);
    public static final int code3 = 3;
    public static final ConstantSet82 constant3 = new ConstantSet82(code3);
    public static final int code4 = 4;
    public static final ConstantSet82 constant4 = new ConstantSet82(code4);

    static {
        // Placed after every constant so that register runs with all five already created.
        register(ConstantSet82.class);
    }

    protected ConstantSet82() {
    }

    protected ConstantSet82(int i) {
        super(i);
    }
}
