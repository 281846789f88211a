/*
 * Registers Outside 0 and Inside 1 as integer codes with EnumHelper at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ListStylePosition extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ListStylePosition.class, Integer.class){
            {
                addValue("Outside", 0x000000L);
                addValue("Inside", 0x000001L);
            }
        });
    };

    /**
     * Private; no instances are made.
     */
    private ListStylePosition() {
    }
}
