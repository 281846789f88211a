package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Controls whether a new line is created at a word boundary.
 */
public final class WordBreak extends EnumHelper {

    static {
        // Runs once, when the class initializes. Normal holds 0, so a zero value allows breaks
        // only at word boundaries; BreakWord is 1.
        register(new SimpleEnumInfo(WordBreak.class, Integer.class) {
            {
                /**
                 * Line breaks may only be created at normal word boundaries.
                 */
                addConstant("Normal", 0L);

                /**
                 * Lines may break at any point if there are no otherwise-acceptable break points in the line.
                 */
                addConstant("BreakWord", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link WordBreak} class.
     */
    private WordBreak() {
    }
}
