/*
 * Declares integer codes 0 to 2 for line dash styles and registers each one by name when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linestyle;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DashStyle extends EnumBase {
    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int DASH = 2;

    static {
        register(new DashStyleInfo());
    }

    /**
     * Private so that no instances exist; only the static codes are used.
     */
    private DashStyle() {
    }

    private static final class DashStyleInfo extends ConstantEnumBuilder {
        DashStyleInfo() {
            super(DashStyle.class, Integer.class);
            addConstant("None", NONE);
            addConstant("Solid", SOLID);
            addConstant("Dash", DASH);
        }
    }
}
