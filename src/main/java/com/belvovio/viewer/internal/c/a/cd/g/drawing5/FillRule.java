/*
 * Registers the two fill rule names as integer constants: Alternate as 0 and Winding as 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FillRule extends EnumBase {

    static {
        register(new SimpleEnumInfo(FillRule.class, Integer.class) {{
            addConstant("Alternate", 0L);
            addConstant("Winding", 1L);
        }});
    }
}
