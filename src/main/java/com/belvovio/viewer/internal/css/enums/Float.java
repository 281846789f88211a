/*
 * Registers Left 0, Right 1 and None 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Within this package the simple name Float means this class, not java.lang.Float.
 */
public final class Float extends EnumHelper {
    static {
        register(new SimpleEnumInfo(Float.class, Integer.class){
            {
                addValue("Left", 0x000000L);
                addValue("Right", 0x000001L);
                addValue("None", 0x000002L);
            }
        });
    };

    private Float() {
    }
}
