/*
 * Registers five selection names with EnumHelper as integer codes, None 0 through Edges 4.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class UserSelect extends EnumHelper {
    static {
        // A simple enumeration, so Ink is its own code, 3, not Objects 1 plus Spaces 2.
        register(new SimpleEnumInfo(UserSelect.class, Integer.class){
            {
                addValue("None", 0x000000L);
                addValue("Objects", 0x000001L);
                addValue("Spaces", 0x000002L);
                addValue("Ink", 0x000003L);
                addValue("Edges", 0x000004L);
            }
        });
    };

    private UserSelect() {
    }
}
