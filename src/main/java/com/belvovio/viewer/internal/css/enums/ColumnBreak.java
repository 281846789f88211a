/*
 * Registers five integer codes with EnumHelper, None 0 through AllowEnd 4, each name mapping to
 * one number.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ColumnBreak extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ColumnBreak.class, Integer.class){
            {
                // None takes 0, the first of five consecutive codes.
                addValue("None", 0x000000L);
                addValue("First", 0x000001L);
                addValue("Last", 0x000002L);
                addValue("ForceEnd", 0x000003L);
                addValue("AllowEnd", 0x000004L);
            }
        });
    };

    private ColumnBreak() {
    }
}
