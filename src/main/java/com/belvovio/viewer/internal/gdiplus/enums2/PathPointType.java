/*
 * Registers three path point type names, Start at 0, Line at 1 and Bezier at 3, with Integer as
 * the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of a GraphicsPath point.
 */
public final class PathPointType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PathPointType.class, Integer.class) {
            {
                addValue("PathPointTypeStart", 0);
                addValue("PathPointTypeLine", 1);
                // Code 2 is skipped, so Bezier is registered at 3.
                addValue("PathPointTypeBezier", 3);
            }
        });
    }

    private PathPointType() {}
}
