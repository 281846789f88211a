/*
 * Registers five alignment names with EnumHelper as integer codes, Left 0 through Rightwards 4.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TextAlignment2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TextAlignment2.class, Integer.class){
            {
                addValue("Left", 0x000000L);
                addValue("Center", 0x000001L);
                addValue("Right", 0x000002L);
                // Leftwards 3 and Rightwards 4 are codes of their own, distinct from Left 0 and
                // Right 2.
                addValue("Leftwards", 0x000003L);
                addValue("Rightwards", 0x000004L);
            }
        });
    };

    private TextAlignment2() {
    }
}
