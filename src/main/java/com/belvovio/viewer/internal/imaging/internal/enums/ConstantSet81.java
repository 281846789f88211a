/*
 * Declares five instances whose codes are 0, 1, 2, 4 and 8, marks the class with
 * ConstantsAttribute, and registers it with the CssValue base once the instances exist.
 */
package com.belvovio.viewer.internal.imaging.internal.enums;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.base.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;

@ConstantsAttribute
public final class ConstantSet81 extends CssValue<ConstantSet81> {
    public static final int code0 = 0;
    public static final ConstantSet81 constant0 = new ConstantSet81(code0);
    public static final int code1 = 1;
    public static final ConstantSet81 constant1 = new ConstantSet81(code1);
    public static final int code2 = 2;
    public static final ConstantSet81 constant2 = new ConstantSet81(code2);
    /**
     * Codes stop matching the field suffix here: constant3 carries 4 and constant4 carries 8. The
     * nonzero codes are distinct powers of two, so an OR of any two, such as 2|8 = 10, equals none
     * of the five codes.
     */
    public static final int code3 = 4;
    public static final ConstantSet81 constant3 = new ConstantSet81(code3);
    public static final int code4 = 8;
    public static final ConstantSet81 constant4 = new ConstantSet81(code4);

    static {
        // Runs after all five fields are assigned, since static initialisers run in textual order.
        register(ConstantSet81.class);
    }

    /**
     * Public, so instances can be created from outside the package; no code is set here.
     */
    public ConstantSet81() {
    }

    protected ConstantSet81(int i) {
        super(i);
    }
}
