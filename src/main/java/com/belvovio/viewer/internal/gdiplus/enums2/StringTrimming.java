package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies how to trim characters from a string that does not completely fit into a layout rectangle.
 */
public final class StringTrimming extends EnumHelper {
    static {
        // Six modes numbered 0 to 5 without gaps. The three ellipsis variants come after the plain
        // ones and take 3, 4 and 5.
        register(new SimpleEnumInfo(StringTrimming.class, Integer.class) {
            {
                addValue("StringTrimmingNone", 0);
                addValue("StringTrimmingCharacter", 1);
                addValue("StringTrimmingWord", 2);
                addValue("StringTrimmingEllipsisCharacter", 3);
                addValue("StringTrimmingEllipsisWord", 4);
                addValue("StringTrimmingEllipsisPath", 5);
            }
        });
    }

    private StringTrimming() {}
}
