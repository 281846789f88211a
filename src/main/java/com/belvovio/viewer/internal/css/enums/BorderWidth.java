package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Width of border.
 */
public final class BorderWidth extends EnumHelper {

    static {
        // Values rise with thickness, Thin 0, Medium 1, Thick 2, so a zero value means thin. The
        // actual width is left to the user agent.
        register(new SimpleEnumInfo(BorderWidth.class, Integer.class) {
            {
                /**
                 * The UA chooses a suitable thin border.
                 */
                addConstant("Thin", 0L);

                /**
                 * The UA chooses a suitable medium border.
                 */
                addConstant("Medium", 1L);

                /**
                 * The UA chooses a suitable thick border.
                 */
                addConstant("Thick", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link BorderWidth} class.
     */
    private BorderWidth() {
    }
}
