/*
 * Registers Scrollbar 0, Panner 1, Move 2 and Marquee 3 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TouchAction extends EnumHelper {
    static {
        // Runs once, on the class's first initialization.
        register(new SimpleEnumInfo(TouchAction.class, Integer.class){
            {
                addValue("Scrollbar", 0x000000L);
                addValue("Panner", 0x000001L);
                addValue("Move", 0x000002L);
                addValue("Marquee", 0x000003L);
            }
        });
    };

    private TouchAction() {
    }
}
