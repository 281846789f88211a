/*
 * Registers vertical alignment names as byte-typed values from -1 for NotDefined through 4 for
 * Distributed. The private constructor stops instances from being created.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class VerticalAlignment extends EnumHelper {
    static {
        register(new SimpleEnumInfo(VerticalAlignment.class, Byte.class) {
            { addValue("NotDefined", -1L); }
            { addValue("Top", 0L); }
            { addValue("Center", 1L); }
            { addValue("Bottom", 2L); }
            { addValue("Justified", 3L); }
            { addValue("Distributed", 4L); }
        });
    }

    @SuppressWarnings("unused")
    private VerticalAlignment() {
    }
}
