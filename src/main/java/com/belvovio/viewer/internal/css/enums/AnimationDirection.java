/*
 * Maps four direction names to the numbers 0 to 3 and registers that table with EnumHelper when
 * the JVM initializes this class.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.EnumHelper.SimpleEnumInfo;

public final class AnimationDirection extends EnumHelper {

    private AnimationDirection() {
    }

    static {
        // The anonymous subclass fills in its values in an instance initializer, before register
        // receives it.
        EnumHelper.register(new SimpleEnumInfo(AnimationDirection.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("Reverse", 1L);
                this.addValue("Alternate", 2L);
                this.addValue("AlternateReverse", 3L);
            }
        });
    }
}
