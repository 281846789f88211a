package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Direction of the animation playback
 */
public final class PlayDirection extends EnumHelper {

    static {
        // Registers the names with Integer values. Reverse, not Forward, holds 0, so a zero value
        // means every iteration plays backwards.
        register(new SimpleEnumInfo(PlayDirection.class, Integer.class) {
            {
                /**
                 * All iterations of the animation are played backwards.
                 */
                addConstant("Reverse", 0L);

                /**
                 * All iterations of the animation are played as defined.
                 */
                addConstant("Forward", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link PlayDirection} class.
     */
    private PlayDirection() {
    }
}
