/*
 * Registers names for the Integer values 0 to 7 with EnumHelper in a static initializer, so that a
 * value such as 4 maps to "Slide". The private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class Reader2 extends EnumHelper {
    static {
        register(new EnumHelper.SimpleEnumInfo(Reader2.class, Integer.class) {
            {
                addValue("MainMaster", 0L);
                addValue("MasterWithLayouts", 1L);
                addValue("CompositeMaster", 2L);
                addValue("Layout", 3L);
                addValue("Slide", 4L);
                addValue("MasterNotes", 5L);
                addValue("Notes", 6L);
                addValue("MasterHandout", 7L);
            }
        });
    }

    private Reader2() {
    }

}
