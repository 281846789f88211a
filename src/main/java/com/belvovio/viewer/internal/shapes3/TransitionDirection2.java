package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies an in or out slide transition direction.
 */
public final class TransitionDirection2 extends EnumHelper {
    static {
        // In is 0 and Out is 1.
        register(new SimpleEnumInfo(TransitionDirection2.class, Integer.class) {
            { addValue("In", 0); addValue("Out", 1); }
        });
    }

    private TransitionDirection2() { }
}
