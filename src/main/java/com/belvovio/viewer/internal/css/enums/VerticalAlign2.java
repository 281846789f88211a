/*
 * Registers five names with EnumHelper as integer codes: Auto 0, Alphabetic 1, Below 2, Left 3 and
 * Right 4.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class VerticalAlign2 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(VerticalAlign2.class, Integer.class){
            {
                addValue("Auto", 0x000000L);
                addValue("Alphabetic", 0x000001L);
                addValue("Below", 0x000002L);
                addValue("Left", 0x000003L);
                addValue("Right", 0x000004L);
            }
        });
    };

    /**
     * Private; the class only carries its static registration.
     */
    private VerticalAlign2() {
    }
}
