package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Block alignment on the page.
 */
public final class BlockAlignment extends EnumHelper {

    static {
        register(new SimpleEnumInfo(BlockAlignment.class, Integer.class) {
            {
                // Auto holds 0, so a zero value leaves alignment automatic.
                addConstant("Auto", 0L);

                // Start and End, 1 and 2, are registered separately from Left and Right, 3 and 4.
                addConstant("Start", 1L);

                addConstant("End", 2L);

                addConstant("Left", 3L);

                /**
                 * Align block to the right.
                 */
                addConstant("Right", 4L);

                addConstant("Center", 5L);

                addConstant("Justify", 6L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link BlockAlignment} class.
     */
    private BlockAlignment() {
    }
}
