/*
 * Declares six shared instances, codes 0 to 5, built through the protected int constructor, and
 * registers the class once they exist. The public no-argument constructor lets code outside the
 * package create an instance.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet92 extends CssValue<ConstantSet92> {
    public static final int code0 = 0;
    public static final ConstantSet92 constant0 = new ConstantSet92(code0);
    public static final int code1 = 1;
    public static final ConstantSet92 constant1 = new ConstantSet92(code1);
    public static final int code2 = 2;
    public static final ConstantSet92 constant2 = new ConstantSet92(code2);
    public static final int code3 = 3;
    public static final ConstantSet92 constant3 = new ConstantSet92(code3);
    public static final int code4 = 4;
    public static final ConstantSet92 constant4 = new ConstantSet92(code4);
    public static final int code5 = 5;
    public static final ConstantSet92 constant5 = new ConstantSet92(code5);

    static {
        // Follows every constant, so register runs only after all six are assigned.
        register(ConstantSet92.class);
    }

    /**
     * Calls only the implicit super() and gives the instance no code here.
     */
    public ConstantSet92() {
    }

    protected ConstantSet92(int i) {
        super(i);
    }
}
