package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the alignment of a text string relative to its layout rectangle.
 */
public final class StringAlignment extends EnumHelper {
    static {
        // Near, Center and Far are numbered 0, 1 and 2, and no other values are registered.
        register(new SimpleEnumInfo(StringAlignment.class, Long.class) {
            {
                addValue("StringAlignmentNear", 0);
                addValue("StringAlignmentCenter", 1);
                addValue("StringAlignmentFar", 2);
            }
        });
    }

    private StringAlignment() {}
}
