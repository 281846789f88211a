/*
 * Registers Visible 0, Hidden 1, Scroll 2 and Auto 3 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Overflow extends EnumHelper {
    static {
        register(new SimpleEnumInfo(Overflow.class, Integer.class){
            {
                addValue("Visible", 0x000000L);
                // Codes are numbered per class; Hidden is 1 here.
                addValue("Hidden", 0x000001L);
                addValue("Scroll", 0x000002L);
                addValue("Auto", 0x000003L);
            }
        });
    };

    private Overflow() {
    }
}
