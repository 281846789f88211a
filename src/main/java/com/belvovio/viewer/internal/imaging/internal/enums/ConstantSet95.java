/*
 * Declares ten shared instances with codes 0 through 9, each made by passing its int code to the
 * CssValue constructor. Once the last one is built, the static block registers the class. The int
 * codes are compile-time constants, so callers get them inlined and can use them as switch labels.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet95 extends CssValue<ConstantSet95> {
    public static final int code0 = 0;
    public static final ConstantSet95 constant0 = new ConstantSet95(code0);
    public static final int code1 = 1;
    public static final ConstantSet95 constant1 = new ConstantSet95(code1);
    public static final int code2 = 2;
    public static final ConstantSet95 constant2 = new ConstantSet95(code2);
    public static final int code3 = 3;
    public static final ConstantSet95 constant3 = new ConstantSet95(code3);
    public static final int code4 = 4;
    public static final ConstantSet95 constant4 = new ConstantSet95(code4);
    public static final int code5 = 5;
    public static final ConstantSet95 constant5 = new ConstantSet95(code5);
    public static final int code6 = 6;
    public static final ConstantSet95 constant6 = new ConstantSet95(code6);
    public static final int code7 = 7;
    public static final ConstantSet95 constant7 = new ConstantSet95(code7);
    public static final int code8 = 8;
    public static final ConstantSet95 constant8 = new ConstantSet95(code8);
    public static final int code9 = 9;
    public static final ConstantSet95 constant9 = new ConstantSet95(code9);

    static {
        // Static initialisers run top to bottom, so all ten instances exist when register runs; a
        // constant declared below this block would still be null at that point.
        register(ConstantSet95.class);
    }

    /**
     * Public, so code outside the package can create an instance; it runs only the implicit
     * super() and sets no code.
     */
    public ConstantSet95() {
    }

    /**
     * The only constructor here that takes a code; each of the ten constants goes through it.
     */
    protected ConstantSet95(int i) {
        super(i);
    }
}
