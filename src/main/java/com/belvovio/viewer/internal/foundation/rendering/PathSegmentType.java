/*
 * Integer codes for the four path segment kinds, registered with EnumBase under display names;
 * PathSerializer reads and writes these codes as segment type bytes.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PathSegmentType extends EnumBase {
    public static final int moveTo = 0;
    public static final int lineTo = 1;
    public static final int curveTo = 2;
    public static final int close = 3;

    static {
        register(new EnumBase.EnumBuilder(PathSegmentType.class, Integer.class) {{
            addValue("MoveTo", moveTo);
            addValue("LineTo", lineTo);
            addValue("CurveTo", curveTo);
            addValue("Close", close);
        }});
    }

    private PathSegmentType() {
    }
}
