/*
 * Registers Portrait as 0 and Landscape as 1 with EnumHelper at class load; instances cannot be
 * made.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Orientation extends EnumHelper {

    static {
        EnumHelper.register(new SimpleEnumInfo(Orientation.class, Integer.class) {
            {
                addValue("Portrait", 0L);
                addValue("Landscape", 1L);
            }
        });
    }

    private Orientation() {
    }
}
