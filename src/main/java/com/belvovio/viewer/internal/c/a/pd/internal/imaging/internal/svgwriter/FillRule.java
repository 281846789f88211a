/*
 * Declares two fill rule constants, NON_ZERO as 0 and EVEN_ODD as 1, and registers them with
 * EnumBase when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FillRule
        extends EnumBase {
    public final static int NON_ZERO = 0;
    public final static int EVEN_ODD = 1;

    static {
        register(new FillRuleDescriptor());
    }

    private FillRule() {
    }

    private static final class FillRuleDescriptor extends ConstantEnumBuilder {
        FillRuleDescriptor() {
            super(FillRule.class, Integer.class);
            // The registered names are mixed case and differ from the Java field names.
            addConstant("NonZero", NON_ZERO);
            addConstant("EvenOdd", EVEN_ODD);
        }
    }
}
