/*
 * Registers Top as 0 and Bottom as 1 with EnumHelper when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CaptionSide extends EnumHelper {
    static {
        register(new SimpleEnumInfo(CaptionSide.class, Integer.class){
            {
                addValue("Top", 0x000000L);
                addValue("Bottom", 0x000001L);
            }
        });
    };

    /**
     * Private; the class is never instantiated.
     */
    private CaptionSide() {
    }
}
