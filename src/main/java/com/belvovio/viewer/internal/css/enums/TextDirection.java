package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Writing direction of inline element: left -to-right or right-to left
 */
public final class TextDirection extends EnumHelper {

    static {
        // Ltr holds 0 and Rtl holds 1. Names and values are registered together, so renaming a
        // constant changes its registered name.
        register(new SimpleEnumInfo(TextDirection.class, Integer.class) {
            {
                /**
                 * Left -to-right.
                 */
                addConstant("Ltr", 0L);

                /**
                 * Right -to-left.
                 */
                addConstant("Rtl", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TextDirection} class.
     */
    private TextDirection() {
    }
}
