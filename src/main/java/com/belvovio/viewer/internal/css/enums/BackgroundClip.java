/*
 * Registers ContentBox 0, PaddingBox 1 and BorderBox 2 as integer codes with EnumHelper.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class BackgroundClip extends EnumHelper {
    static {
        // The inner braces are an instance initializer, so every value is added before register
        // receives the object.
        register(new SimpleEnumInfo(BackgroundClip.class, Integer.class){
            {
                addValue("ContentBox", 0x000000L);
                addValue("PaddingBox", 0x000001L);
                addValue("BorderBox", 0x000002L);
            }
        });
    };

    private BackgroundClip() {
    }
}
