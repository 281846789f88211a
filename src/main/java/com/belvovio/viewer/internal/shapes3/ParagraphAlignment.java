/*
 * Registers paragraph alignment names with integer values from -1 for NotDefined through 5 for
 * Distributed. The private constructor keeps the class from being instantiated, so it only holds
 * the registration.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class ParagraphAlignment extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ParagraphAlignment.class, Integer.class) {
            { addValue("NotDefined", -1L); }
            { addValue("Left", 0L); }
            { addValue("Center", 1L); }
            { addValue("Right", 2L); }
            { addValue("Justify", 3L); }
            { addValue("JustifyLow", 4L); }
            { addValue("Distributed", 5L); }
        });
    }

    @SuppressWarnings("unused")
    private ParagraphAlignment() {
    }
}
