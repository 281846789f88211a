/*
 * Registers seven named speed constants, numbered 0 to 6, with EnumHelper in a static initializer;
 * the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Speed of animation.
 */
public final class AnimationSpeed extends EnumHelper {

    static {
        register(new SimpleEnumInfo(AnimationSpeed.class, Integer.class) {
            {
                addConstant("XSlow", 0L);
                addConstant("Slow", 1L);
                addConstant("Medium", 2L);
                addConstant("Fast", 3L);
                addConstant("XFast", 4L);
                // Numbers follow declaration order only, so Faster (5) and Slower (6) both sit
                // above XFast (4).
                addConstant("Faster", 5L);
                addConstant("Slower", 6L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link AnimationSpeed} class.
     */
    private AnimationSpeed() {
    }
}
