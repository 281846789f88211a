/*
 * Registers five level names with EnumHelper as integer codes, Below 0 through Lower 4.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class VerticalLevel extends EnumHelper {
    static {
        register(new SimpleEnumInfo(VerticalLevel.class, Integer.class){
            {
                // Below is 0 here but 2 in VerticalAlign2, since codes are numbered per class.
                addValue("Below", 0x000000L);
                addValue("Level", 0x000001L);
                addValue("Above", 0x000002L);
                addValue("Higher", 0x000003L);
                addValue("Lower", 0x000004L);
            }
        });
    };

    private VerticalLevel() {
    }
}
