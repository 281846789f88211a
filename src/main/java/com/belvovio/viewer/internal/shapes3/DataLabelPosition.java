/*
 * Registers the data label positions with EnumHelper as Integer-backed values, from NotDefined at
 * -1 through Top at 8. The private constructor prevents instances, so the class exists only to
 * hold this registration.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies data label position for series or point.
 */
public final class DataLabelPosition extends EnumHelper {
    static {
        // The static block runs once, when the class is first initialized.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(DataLabelPosition.class, Integer.class) {
                {
                    // At -1, NotDefined stays distinct from Bottom, which takes 0.
                    addValue("NotDefined", -1L);
                    addValue("Bottom", 0L);
                    addValue("BestFit", 1L);
                    addValue("Center", 2L);
                    addValue("InsideBase", 3L);
                    addValue("InsideEnd", 4L);
                    addValue("Left", 5L);
                    addValue("OutsideEnd", 6L);
                    addValue("Right", 7L);
                    addValue("Top", 8L);
                }
            }
        );
    }

    private DataLabelPosition() {
    }
}
