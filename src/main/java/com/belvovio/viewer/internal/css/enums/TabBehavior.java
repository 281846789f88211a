/*
 * Registers Window 0, Tab 1 and None 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TabBehavior extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TabBehavior.class, Integer.class){
            {
                addValue("Window", 0x000000L);
                addValue("Tab", 0x000001L);
                // None is the last code, 2, not 0.
                addValue("None", 0x000002L);
            }
        });
    };

    private TabBehavior() {
    }
}
