/*
 * Registers with EnumHelper the names Placeholder, HFPlaceholder and NewPlaceholder as the
 * Integer-backed values 0, 1 and 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class PlaceholderType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(PlaceholderType.class, Integer.class) {{
                addValue(("Placeholder"), 0L);
                addValue(("HFPlaceholder"), 1L);
                addValue(("NewPlaceholder"), 2L);
            }});
    }


    private PlaceholderType() { }
}
