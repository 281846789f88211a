/*
 * Registers ten border styles with EnumHelper as consecutive integer codes, None 0 through Outset
 * 9, at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BorderStyle extends EnumHelper {
    static {
        register(new SimpleEnumInfo(BorderStyle.class, Integer.class){
            {
                // None, code 0, and Hidden, code 1, are separate values.
                addValue("None", 0x000000L);
                addValue("Hidden", 0x000001L);
                addValue("Dotted", 0x000002L);
                addValue("Dashed", 0x000003L);
                addValue("Solid", 0x000004L);
                addValue("Double", 0x000005L);
                addValue("Groove", 0x000006L);
                addValue("Ridge", 0x000007L);
                addValue("Inset", 0x000008L);
                // 0x000009L is the long 9, the last of the ten codes.
                addValue("Outset", 0x000009L);
            }
        });
    };

    private BorderStyle() {
    }
}
