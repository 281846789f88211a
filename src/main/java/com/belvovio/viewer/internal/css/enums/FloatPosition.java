package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Position of floating element.
 */
public final class FloatPosition extends EnumHelper {

    static {
        // Left holds 0, so a zero value floats left. Besides Left and Right, 0 and 1, the type
        // registers Top, Bottom and Center, 2 to 4, so code handling floats must cover five
        // values.
        register(new SimpleEnumInfo(FloatPosition.class, Integer.class) {
            {
                /**
                 * Float left flow layout.
                 */
                addConstant("Left", 0L);

                /**
                 * Float right flow layout.
                 */
                addConstant("Right", 1L);

                /**
                 * Float top flow layout.
                 */
                addConstant("Top", 2L);

                /**
                 * Float bottom flow layout.
                 */
                addConstant("Bottom", 3L);

                /**
                 * Float center flow layout.
                 */
                addConstant("Center", 4L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link FloatPosition} class.
     */
    private FloatPosition() {
    }
}
