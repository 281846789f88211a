package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Speed that user agent uses to calculate a time for current transition.
 */
public final class TransitionSpeed extends EnumHelper {

    static {
        // Values rise with speed, Slow 0, Normal 1, Fast 2, so a zero value means the slowest
        // transition.
        register(new SimpleEnumInfo(TransitionSpeed.class, Integer.class) {
            {
                addConstant("Slow", 0L);
                addConstant("Normal", 1L);
                addConstant("Fast", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TransitionSpeed} class.
     */
    private TransitionSpeed() {
    }
}
