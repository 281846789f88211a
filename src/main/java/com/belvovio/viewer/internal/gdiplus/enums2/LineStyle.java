/*
 * Registers six pen line style names with codes 0 through 5 and Integer as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the line style of a Pen object.
 */
public final class LineStyle extends EnumHelper {
    static {
        register(new SimpleEnumInfo(LineStyle.class, Integer.class) {
            {
                addValue("LineStyleSolid", 0);
                addValue("LineStyleDash", 1);
                addValue("LineStyleDot", 2);
                addValue("LineStyleDashDot", 3);
                addValue("LineStyleDashDotDot", 4);
                // Custom takes 5, the value after the four dash patterns at 1 to 4, which
                // themselves follow Solid at 0.
                addValue("LineStyleCustom", 5);
            }
        });
    }

    private LineStyle() {}
}
