/*
 * Registers a byte-backed enum with EnumHelper when the class loads, with Horizontal as 0 and
 * Vertical as 1; the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class Orientation extends com.belvovio.viewer.internal.arrays2.EnumHelper {
    private Orientation() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(Orientation.class, Byte.class) {{
            addValue("Horizontal", (long) 0);
            addValue("Vertical", (long) 1);
        }});
    }
}
