/*
 * Declares six shared instances, codes 0 to 5, through the protected int constructor, and
 * registers the class once they all exist. The codes are compile-time constants, inlined into
 * classes that read them.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet98 extends CssValue<ConstantSet98> {
    public static final int code0 = 0;
    public static final ConstantSet98 constant0 = new ConstantSet98(code0);
    public static final int code1 = 1;
    public static final ConstantSet98 constant1 = new ConstantSet98(code1);
    public static final int code2 = 2;
    public static final ConstantSet98 constant2 = new ConstantSet98(code2);
    public static final int code3 = 3;
    public static final ConstantSet98 constant3 = new ConstantSet98(code3);
    public static final int code4 = 4;
    public static final ConstantSet98 constant4 = new ConstantSet98(code4);
    public static final int code5 = 5;
    public static final ConstantSet98 constant5 = new ConstantSet98(code5);

    static {
        // Static initialisers run in textual order, so register runs after all six are assigned.
        register(ConstantSet98.class);
    }

    /**
     * Public, so outside code can create an instance; no code is set here.
     */
    public ConstantSet98() {
    }

    protected ConstantSet98(int i) {
        super(i);
    }
}
