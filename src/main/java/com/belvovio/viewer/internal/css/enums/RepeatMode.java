package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Sets how many times animation must display, once or indefinitely.
 */
public final class RepeatMode extends EnumHelper {

    /**
     * Initializes a new instance of the {@link RepeatMode} class.
     */
    private RepeatMode() {
    }

    static {
        // Once holds 0, so a zero value plays the animation a single time; Always, 1, repeats it
        // indefinitely.
        register(new SimpleEnumInfo(RepeatMode.class, Integer.class) {
            {
                /**
                 * Show animation once.
                 */
                addConstant("Once", 0L);

                /**
                 * Show animation indefinite times.
                 */
                addConstant("Always", 1L);
            }
        });
    }
}
