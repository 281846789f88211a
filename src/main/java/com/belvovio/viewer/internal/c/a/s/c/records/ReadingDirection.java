package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the reading direction of the text.
 */
public final class ReadingDirection extends EnumHelper {

    static {
        register(new SimpleEnumInfo(ReadingDirection.class, Integer.class) {
            {
                addValue("LeftToRight", 0L);
                addValue("RightToLeft", 1L);
            }
        });
    }

    private ReadingDirection() {
        // Prevent this type from being instantiated.
    }

}
