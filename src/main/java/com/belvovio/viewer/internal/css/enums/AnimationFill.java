/*
 * Registers four named integer codes, None 0 through Both 3, with EnumHelper when the class is
 * first initialized.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class AnimationFill extends EnumHelper {
    static {
        register(new SimpleEnumInfo(AnimationFill.class, Integer.class){
            {
                addValue("None", 0x000000L);
                addValue("Forwards", 0x000001L);
                addValue("Backwards", 0x000002L);
                addValue("Both", 0x000003L);
            }
        });
    };

    /**
     * Private, so the class is never instantiated.
     */
    private AnimationFill() {
    }
}
