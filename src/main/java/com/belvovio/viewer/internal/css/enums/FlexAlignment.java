/*
 * Registers Start 0, End 1, Center 2 and Stretch 3 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class FlexAlignment extends EnumHelper {
    static {
        register(new SimpleEnumInfo(FlexAlignment.class, Integer.class){
            {
                addValue("Start", 0x000000L);
                addValue("End", 0x000001L);
                addValue("Center", 0x000002L);
                addValue("Stretch", 0x000003L);
            }
        });
    };

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private FlexAlignment() {
    }
}
