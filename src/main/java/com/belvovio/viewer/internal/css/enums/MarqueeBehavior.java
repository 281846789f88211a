/*
 * Registers Scroll 0, Slide 1 and Alternate 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class MarqueeBehavior extends EnumHelper {
    static {
        // The anonymous subclass fills itself in its instance initializer before it is registered.
        register(new SimpleEnumInfo(MarqueeBehavior.class, Integer.class){
            {
                addValue("Scroll", 0x000000L);
                addValue("Slide", 0x000001L);
                addValue("Alternate", 0x000002L);
            }
        });
    };

    private MarqueeBehavior() {
    }
}
