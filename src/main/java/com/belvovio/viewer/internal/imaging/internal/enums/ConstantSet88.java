/*
 * Declares six shared instances, codes 0 to 5, through the protected int constructor, and
 * registers the class once they exist. The int codes are compile-time constants, inlined into
 * classes that read them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet88 extends CssValue<ConstantSet88> {
    public static final int code0 = 0;
    public static final ConstantSet88 constant0 = new ConstantSet88(code0);
    public static final int code1 = 1;
    public static final ConstantSet88 constant1 = new ConstantSet88(code1);
    public static final int code2 = 2;
    public static final ConstantSet88 constant2 = new ConstantSet88(code2);
    public static final int code3 = 3;
    public static final ConstantSet88 constant3 = new ConstantSet88(code3);
    public static final int code4 = 4;
    public static final ConstantSet88 constant4 = new ConstantSet88(code4);
    public static final int code5 = 5;
    public static final ConstantSet88 constant5 = new ConstantSet88(code5);

    static {
        // Static code runs in order, so all six instances are set before register runs.
        register(ConstantSet88.class);
    }

    protected ConstantSet88() {
    }

    /**
     * The single path that attaches a code; all six constants use it.
     */
    protected ConstantSet88(int i) {
        super(i);
    }
}
