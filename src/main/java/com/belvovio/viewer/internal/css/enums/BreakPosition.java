package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies page floating box break position.
 */
public final class BreakPosition extends EnumHelper {

    static {
        register(new SimpleEnumInfo(BreakPosition.class, Integer.class) {
            {
                // Start holds 0, so a zero value is the start position, not First.
                addConstant("Start", 0L);

                // First, 1, and Last, 2, name pages in a series.
                addConstant("First", 1L);

                /**
                 * Use this value when style should apply to the last page in a series.
                 */
                addConstant("Last", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link BreakPosition} class.
     */
    private BreakPosition() {
    }
}
