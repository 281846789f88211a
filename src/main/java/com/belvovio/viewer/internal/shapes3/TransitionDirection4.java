/*
 * Registers Left = 0, Up = 1, Down = 2 and Right = 3 as Integer-backed EnumHelper values; the
 * private constructor prevents outside instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies one of four slide transition directions.
 */
public final class TransitionDirection4 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TransitionDirection4.class, Integer.class) {
            { addValue("Left", 0); addValue("Up", 1); addValue("Down", 2); addValue("Right", 3); }
        });
    }

    private TransitionDirection4() { }
}
