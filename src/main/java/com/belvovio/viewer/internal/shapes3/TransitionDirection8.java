/*
 * Registers the diagonals as 0–3 and the straight directions as 4–7, in the same order
 * TransitionDirection4 uses for them, so Up is 1 there and 5 here.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies one of eight slide transition directions.
 */
public final class TransitionDirection8 extends EnumHelper {
    static {
        register(new SimpleEnumInfo(TransitionDirection8.class, Integer.class) {
            { addValue("LeftDown", 0); addValue("LeftUp", 1); addValue("RightDown", 2); addValue("RightUp", 3); addValue("Left", 4); addValue("Up", 5); addValue("Down", 6); addValue("Right", 7); }
        });
    }

    private TransitionDirection8() { }
}
