/*
 * Int constants for six line dash styles, 0 to 5, registered by name once when the class is
 * initialized; the private constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineDashStyle extends EnumBase {
    public static final int Solid = 0;
    public static final int Dash = 1;
    public static final int Dot = 2;
    public static final int DashDot = 3;
    public static final int DashDotDot = 4;
    public static final int Custom = 5;

    /**
     * Adds each name with its value in declaration order, one name per value with no aliases.
     */
    private static class DashStyleRegistrar extends ConstantEnumBuilder {
        public DashStyleRegistrar() {
            super(LineDashStyle.class, Integer.class);
            addConstant("Solid", Solid);
            addConstant("Dash", Dash);
            addConstant("Dot", Dot);
            addConstant("DashDot", DashDot);
            addConstant("DashDotDot", DashDotDot);
            addConstant("Custom", Custom);
        }
    }

    static {
        register(new DashStyleRegistrar());
    }

    private LineDashStyle() { }
}
