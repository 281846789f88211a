/*
 * Declares two shared instances, codes 0 and 1, and registers the class; both constructors are
 * protected.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet93 extends CssValue<ConstantSet93> {
    public static final int code0 = 0;
    public static final ConstantSet93 constant0 = new ConstantSet93(code0);
    public static final int code1 = 1;
    public static final ConstantSet93 constant1 = new ConstantSet93(code1);

    static {
        // Runs after both constants above have been created.
        register(ConstantSet93.class);
    }

    protected ConstantSet93() {
    }

    protected ConstantSet93(int i) {
        super(i);
    }
}
