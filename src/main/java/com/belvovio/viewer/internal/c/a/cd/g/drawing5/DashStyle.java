/*
 * Registers the dash style names Solid, Dash, Dot, DashDot, DashDotDot and Custom as integer
 * constants 0 to 5, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class DashStyle extends EnumBase {

    static {
        register(new SimpleEnumInfo(DashStyle.class, Integer.class) {{
            addConstant("Solid", 0L);
            addConstant("Dash", 1L);
            addConstant("Dot", 2L);
            addConstant("DashDot", 3L);
            addConstant("DashDotDot", 4L);
            addConstant("Custom", 5L);
        }});
    }
}
