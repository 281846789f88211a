/*
 * Declares six shared instances with codes 0 through 5 and registers the class once they are
 * built. The public no-argument constructor allows instances from outside the package, while coded
 * ones come from the protected constructor.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet9 extends CssValue<ConstantSet9> {
    public static final int code0 = 0;
    public static final ConstantSet9 constant0 = new ConstantSet9(code0);
    public static final int code1 = 1;
    public static final ConstantSet9 constant1 = new ConstantSet9(code1);
    public static final int code2 = 2;
    public static final ConstantSet9 constant2 = new ConstantSet9(code2);
    public static final int code3 = 3;
    public static final ConstantSet9 constant3 = new ConstantSet9(code3);
    public static final int code4 = 4;
    public static final ConstantSet9 constant4 = new ConstantSet9(code4);
    public static final int code5 = 5;
    public static final ConstantSet9 constant5 = new ConstantSet9(code5);

    static {
        // Placed below every constant so register runs with all six already created.
        register(ConstantSet9.class);
    }

    /**
     * Runs only the implicit super() and sets no code.
     */
    public ConstantSet9() {
    }

    protected ConstantSet9(int i) {
        super(i);
    }
}
