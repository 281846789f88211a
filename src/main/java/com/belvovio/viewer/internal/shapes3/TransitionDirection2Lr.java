/*
 * Registers Left = 0 and Right = 1 as Integer-backed EnumHelper values; the private constructor
 * prevents outside instances.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies a left or right slide transition direction.
 */
public final class TransitionDirection2Lr extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TransitionDirection2Lr.class, Integer.class) {
            { addValue("Left", 0); addValue("Right", 1); }
        });
    }

    private TransitionDirection2Lr() { }
}
