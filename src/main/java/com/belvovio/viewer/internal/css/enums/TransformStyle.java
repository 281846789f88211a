/*
 * Registers Flat as 0 and Preserve3D as 1 with EnumHelper at class initialization.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class TransformStyle extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TransformStyle.class, Integer.class){
            {
                addValue("Flat", 0x000000L);
                addValue("Preserve3D", 0x000001L);
            }
        });
    };

    /**
     * Private, so no instance can be created outside the class.
     */
    private TransformStyle() {
    }
}
