/*
 * Builds five shared instances with codes 0 through 4 and registers the class afterwards. The
 * codes are compile-time constants, so switch statements can use them and callers get them inlined
 * when compiled.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet91 extends CssValue<ConstantSet91> {
    public static final int code0 = 0;
    public static final ConstantSet91 constant0 = new ConstantSet91(code0);
    public static final int code1 = 1;
    public static final ConstantSet91 constant1 = new ConstantSet91(code1);
    public static final int code2 = 2;
    public static final ConstantSet91 constant2 = new ConstantSet91(code2);
    public static final int code3 = 3;
    public static final ConstantSet91 constant3 = new ConstantSet91(code3);
    public static final int code4 = 4;
    public static final ConstantSet91 constant4 = new ConstantSet91(code4);

    static {
        // All five constants are assigned before this line executes.
        register(ConstantSet91.class);
    }

    protected ConstantSet91() {
    }

    protected ConstantSet91(int i) {
        super(i);
    }
}
