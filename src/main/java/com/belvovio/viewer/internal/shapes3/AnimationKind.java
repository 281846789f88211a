/*
 * Registers six named integer values, Velocity through None with codes 0 to 5, with EnumHelper;
 * the private constructor leaves the class as a holder for that registration only.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class AnimationKind
        extends EnumHelper {
    static {
        register(new SimpleEnumInfo(AnimationKind.class, Integer.class) {
            {
                addValue("Velocity", 0L);
                addValue("Acceleration", 1L);
                addValue("Explicit", 2L);
                addValue("Novalue", 3L);
                addValue("Prevvalue", 4L);
                addValue("None", 5L);
            }
        });
    }

    private AnimationKind() {
    }
}
