/*
 * Registers the named priority levels with EnumHelper as ten Integer-backed values, from Any at 0
 * up to VeryHigh at 9, when the class is first initialized.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies a priority level.
 */
final class PriorityLevel extends EnumHelper {
    /**
     * No instances are made; the values exist only through the registration below.
     */
    private PriorityLevel() {
    }

    static {
        EnumHelper.register(new SimpleEnumInfo(PriorityLevel.class, Integer.class) {
            {
                addValue("Any", 0L);
                addValue("NoFit", 1L);
                addValue("None", 2L);
                addValue("VeryLow", 3L);
                addValue("Low", 4L);
                addValue("MediumLow", 5L);
                addValue("Medium", 6L);
                addValue("MediumHigh", 7L);
                addValue("High", 8L);
                addValue("VeryHigh", 9L);
            }
        });
    }
}
