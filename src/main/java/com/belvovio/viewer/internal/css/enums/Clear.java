/*
 * Registers four integer codes with EnumHelper: Auto 0, Start 1, End 2 and None 3.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Clear extends EnumHelper {
    static {
        register(new SimpleEnumInfo(Clear.class, Integer.class){
            {
                addValue("Auto", 0x000000L);
                addValue("Start", 0x000001L);
                addValue("End", 0x000002L);
                // None here is 3, not 0 as in several of the other enumerations.
                addValue("None", 0x000003L);
            }
        });
    };

    private Clear() {
    }
}
