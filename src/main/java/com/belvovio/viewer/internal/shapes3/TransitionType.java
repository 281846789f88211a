/*
 * Registers 57 Integer-backed transition kinds with EnumHelper, numbered consecutively without
 * gaps from None = 0 to Morph = 56.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the type of slide transition.
 */
public final class TransitionType extends EnumHelper {
    static {
        // Each name takes the next integer in listing order, for example Wipe = 20 and Zoom = 21,
        // so inserting a name anywhere but at the end would shift the number of every later name.
        register(new SimpleEnumInfo(TransitionType.class, Integer.class) {
            { addValue("None", 0); addValue("Blinds", 1); addValue("Checker", 2); addValue("Circle", 3); addValue("Comb", 4); addValue("Cover", 5); addValue("Cut", 6); addValue("Diamond", 7); addValue("Dissolve", 8); addValue("Fade", 9); addValue("Newsflash", 10); addValue("Plus", 11); addValue("Pull", 12); addValue("Push", 13); addValue("Random", 14); addValue("RandomBar", 15); addValue("Split", 16); addValue("Strips", 17); addValue("Wedge", 18); addValue("Wheel", 19); addValue("Wipe", 20); addValue("Zoom", 21); addValue("Vortex", 22); addValue("Switch", 23); addValue("Flip", 24); addValue("Ripple", 25); addValue("Honeycomb", 26); addValue("Cube", 27); addValue("Box", 28); addValue("Rotate", 29); addValue("Orbit", 30); addValue("Doors", 31); addValue("Window", 32); addValue("Ferris", 33); addValue("Gallery", 34); addValue("Conveyor", 35); addValue("Pan", 36); addValue("Glitter", 37); addValue("Warp", 38); addValue("Flythrough", 39); addValue("Flash", 40); addValue("Shred", 41); addValue("Reveal", 42); addValue("WheelReverse", 43); addValue("FallOver", 44); addValue("Drape", 45); addValue("Curtains", 46); addValue("Wind", 47); addValue("Prestige", 48); addValue("Fracture", 49); addValue("Crush", 50); addValue("PeelOff", 51); addValue("PageCurlDouble", 52); addValue("PageCurlSingle", 53); addValue("Airplane", 54); addValue("Origami", 55); addValue("Morph", 56); }
        });
    }

    /**
     * The private constructor means no instance is created outside the class, which serves only to
     * hold the registered values.
     */
    private TransitionType() { }
}
