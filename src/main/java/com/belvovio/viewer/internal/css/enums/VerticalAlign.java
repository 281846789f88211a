/*
 * Registers ten vertical alignments with EnumHelper as values 0 to 9 when the class initializes.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class VerticalAlign extends EnumHelper {

    private VerticalAlign() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(VerticalAlign.class, Integer.class) {{
            addValue("Baseline", 0L);
            addValue("Sub", 1L);
            addValue("Super", 2L);
            addValue("Top", 3L);
            addValue("TextTop", 4L);
            addValue("Middle", 5L);
            addValue("Bottom", 6L);
            addValue("TextBottom", 7L);
            // Percentage and Length, at 8 and 9, come after the eight keyword alignments.
            addValue("Percentage", 8L);
            addValue("Length", 9L);
        }});
    }
}
