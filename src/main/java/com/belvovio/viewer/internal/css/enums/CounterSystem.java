/*
 * Registers seven counter-system names with EnumHelper as values 0 to 6 when the class
 * initializes; since the constructor is private, the class serves only as the registration key.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CounterSystem extends EnumHelper {

    private CounterSystem() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(CounterSystem.class, Integer.class) {{
            addValue("Repeating", 0L);
            addValue("Numeric", 1L);
            addValue("Alphabetic", 2L);
            addValue("Symbolic", 3L);
            addValue("Additive", 4L);
            addValue("NonRepeating", 5L);
            addValue("Override", 6L);
        }});
    }
}
