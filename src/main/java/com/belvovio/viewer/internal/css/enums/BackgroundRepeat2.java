/*
 * Registers four integer codes with EnumHelper, Stretch 0, Repeat 1, Round 2 and Space 3, when the
 * class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BackgroundRepeat2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(BackgroundRepeat2.class, Integer.class){
            {
                addValue("Stretch", 0x000000L);
                addValue("Repeat", 0x000001L);
                addValue("Round", 0x000002L);
                addValue("Space", 0x000003L);
            }
        });
    };

    /**
     * Private, so nothing outside the class can construct it.
     */
    private BackgroundRepeat2() {
    }
}
