/*
 * Registers twenty unit names with EnumHelper as consecutive values 0 to 19 when the class
 * initializes, with the private constructor preventing instances.
 */
package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class CssUnit extends EnumHelper {

    private CssUnit() {
    }

    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(CssUnit.class, Integer.class) {{
            // Number and Percent come first, followed by Ems through Pc, then the angle, time,
            // frequency and resolution names; each value is given explicitly, so reordering these
            // lines would not renumber them.
            addValue("Number", 0L);
            addValue("Percent", 1L);
            addValue("Ems", 2L);
            addValue("Exs", 3L);
            addValue("Px", 4L);
            addValue("Cm", 5L);
            addValue("Mm", 6L);
            addValue("In", 7L);
            addValue("Pt", 8L);
            addValue("Pc", 9L);
            addValue("Deg", 10L);
            addValue("Rad", 11L);
            addValue("Grad", 12L);
            addValue("Ms", 13L);
            addValue("S", 14L);
            addValue("Hz", 15L);
            addValue("Khz", 16L);
            addValue("Dpi", 17L);
            addValue("Dpcm", 18L);
            addValue("Dppx", 19L);
        }});
    }
}
