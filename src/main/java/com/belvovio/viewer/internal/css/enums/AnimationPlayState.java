package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Whether the animation is running or paused.
 */
public final class AnimationPlayState extends EnumHelper {

    static {
        // Running holds 0, so a zero value means the animation runs; Paused is 1. Only these two
        // values are registered.
        register(new SimpleEnumInfo(AnimationPlayState.class, Integer.class) {
            {
                /**
                 * The animation is currently running.
                 */
                addConstant("Running", 0L);

                /**
                 * The animation is currently paused.
                 */
                addConstant("Paused", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link AnimationPlayState} class.
     */
    private AnimationPlayState() {
    }
}
