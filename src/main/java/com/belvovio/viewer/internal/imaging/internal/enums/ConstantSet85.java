/*
 * Declares eight shared instances with codes 0 through 7, each created by handing its code to the
 * CssValue constructor, then registers the class in its static block. The codes are compile-time
 * constants, usable as switch labels and copied into callers when they are compiled.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet85 extends CssValue<ConstantSet85> {
    public static final int code0 = 0;
    public static final ConstantSet85 constant0 = new ConstantSet85(code0);
    public static final int code1 = 1;
    public static final ConstantSet85 constant1 = new ConstantSet85(code1);
    public static final int code2 = 2;
    public static final ConstantSet85 constant2 = new ConstantSet85(code2);
    public static final int code3 = 3;
    public static final ConstantSet85 constant3 = new ConstantSet85(code3);
    public static final int code4 = 4;
    public static final ConstantSet85 constant4 = new ConstantSet85(code4);
    public static final int code5 = 5;
    public static final ConstantSet85 constant5 = new ConstantSet85(code5);
    public static final int code6 = 6;
    public static final ConstantSet85 constant6 = new ConstantSet85(code6);
    public static final int code7 = 7;
    public static final ConstantSet85 constant7 = new ConstantSet85(code7);

    static {
        // Follows all eight constants, so register runs only after each of them has been assigned;
        // a constant added below this block would still be null when register runs.
        register(ConstantSet85.class);
    }

    /**
     * Public, so callers outside the package can create an instance; it sets no code here.
     */
    public ConstantSet85() {
    }

    /**
     * The only constructor here that takes a code; every constant above is built through it.
     */
    protected ConstantSet85(int i) {
        super(i);
    }
}
