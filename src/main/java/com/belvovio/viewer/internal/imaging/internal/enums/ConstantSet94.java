/*
 * Declares three shared instances, codes 0 to 2, registers the class, and lets outside code create
 * instances through the public no-argument constructor.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;

public final class ConstantSet94 extends CssValue<ConstantSet94> {
    public static final int code0 = 0;
    public static final ConstantSet94 constant0 = new ConstantSet94(code0);
    public static final int code1 = 1;
    public static final ConstantSet94 constant1 = new ConstantSet94(code1);
    public static final int code2 = 2;
    public static final ConstantSet94 constant2 = new ConstantSet94(code2);

    static {
        // Executes after all three fields are assigned, following textual order.
        register(ConstantSet94.class);
    }

    public ConstantSet94() {
    }

    protected ConstantSet94(int i) {
        super(i);
    }
}
