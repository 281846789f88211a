/*
 * Integer codes 0 to 5 for line dash patterns, each registered with EnumBase under its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DashStyle {
    public static final int SOLID = 0;
    public static final int DASH = 1;
    public static final int DOT = 2;
    public static final int DASH_DOT = 3;
    public static final int DASH_DOT_DOT = 4;
    /**
     * CUSTOM is the last code, 5, after the four fixed patterns and SOLID.
     */
    public static final int CUSTOM = 5;

    static {
        // Each name is registered with the same value as its field, in field order.
        EnumBase.register(new EnumBase.EnumBuilder(DashStyle.class, Integer.class) {
            {
                addConstant("Solid", 0L);
                addConstant("Dash", 1L);
                addConstant("Dot", 2L);
                addConstant("DashDot", 3L);
                addConstant("DashDotDot", 4L);
                addConstant("Custom", 5L);
            }
        });
    }
}
