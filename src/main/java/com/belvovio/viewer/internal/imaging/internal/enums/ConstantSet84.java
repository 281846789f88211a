/*
 * Declares four shared instances, codes 0 through 3, and registers the class once they are built.
 * Its public no-argument constructor lets code outside the package create an instance too.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet84 extends CssValue<ConstantSet84> {
    public static final int code0 = 0;
    public static final ConstantSet84 constant0 = new ConstantSet84(code0);
    public static final int code1 = 1;
    public static final ConstantSet84 constant1 = new ConstantSet84(code1);
    public static final int code2 = 2;
    public static final ConstantSet84 constant2 = new ConstantSet84(code2);
    public static final int code3 = 3;
    public static final ConstantSet84 constant3 = new ConstantSet84(code3);

    static {
        // Runs after the four fields above, so register runs with every constant assigned.
        register(ConstantSet84.class);
    }

    /**
     * Calls only the implicit super() and gives the instance no code of its own.
     */
    public ConstantSet84() {
    }

    protected ConstantSet84(int i) {
        super(i);
    }
}
