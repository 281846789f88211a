/*
 * Registers five pen alignment names with codes 0 through 4 and Integer as the value type.
 */
package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the alignment of a Pen object.
 */
public final class PenAlignment extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PenAlignment.class, Integer.class) {
            {
                // Center takes 0; Inset and Outset take the odd codes 1 and 3, and Left and Right
                // take the even codes 2 and 4.
                addValue("PenAlignmentCenter", 0);
                addValue("PenAlignmentInset", 1);
                addValue("PenAlignmentLeft", 2);
                addValue("PenAlignmentOutset", 3);
                addValue("PenAlignmentRight", 4);
            }
        });
    }

    private PenAlignment() {}
}
