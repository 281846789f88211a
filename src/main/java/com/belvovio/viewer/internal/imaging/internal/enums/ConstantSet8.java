/*
 * Declares eight shared instances of a CssValue subtype, codes 0 through 7, each built by passing
 * its int code to the superclass constructor. Once they all exist, the static block hands the
 * class to the inherited register method. The int fields are compile-time constants, so they can
 * be switch labels and are copied into calling classes when those are compiled.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet8 extends CssValue<ConstantSet8> {
    public static final int code0 = 0;
    public static final ConstantSet8 constant0 = new ConstantSet8(code0);
    public static final int code1 = 1;
    public static final ConstantSet8 constant1 = new ConstantSet8(code1);
    public static final int code2 = 2;
    public static final ConstantSet8 constant2 = new ConstantSet8(code2);
    public static final int code3 = 3;
    public static final ConstantSet8 constant3 = new ConstantSet8(code3);
    public static final int code4 = 4;
    public static final ConstantSet8 constant4 = new ConstantSet8(code4);
    public static final int code5 = 5;
    public static final ConstantSet8 constant5 = new ConstantSet8(code5);
    public static final int code6 = 6;
    public static final ConstantSet8 constant6 = new ConstantSet8(code6);
    public static final int code7 = 7;
    public static final ConstantSet8 constant7 = new ConstantSet8(code7);

    static {
        // Static initialisers run in textual order, so register runs after all eight instances are
        // assigned; a constant declared below this block would still be null here.
        register(ConstantSet8.class);
    }

    /**
     * Public, so code outside the package can make an instance; it runs only the implicit super()
     * and sets no code here.
     */
    public ConstantSet8() {
    }

    protected ConstantSet8(int i) {
        super(i);
    }
}
