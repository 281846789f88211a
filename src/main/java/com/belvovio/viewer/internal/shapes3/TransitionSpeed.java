/*
 * Registers Fast = 0, Medium = 1 and Slow = 2 as Integer-backed EnumHelper values, with a private
 * constructor.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the speed of a slide transition.
 */
public final class TransitionSpeed extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TransitionSpeed.class, Integer.class) {
            { addValue("Fast", 0); addValue("Medium", 1); addValue("Slow", 2); }
        });
    }

    private TransitionSpeed() { }
}
