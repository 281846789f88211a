/*
 * Registers five named integer constants with the EnumBase registry: Email, Screen, Print,
 * HighQualityPrint and None, valued 0 to 4. It also repeats each one as a public int, so callers
 * can compare plain ints against the registered names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class DisplayPurpose extends EnumBase {

    static {
        register(new EnumBuilder(DisplayPurpose.class, Integer.class) {
            {
                addConstant("Email", 0L);
                addConstant("Screen", 1L);
                addConstant("Print", 2L);
                addConstant("HighQualityPrint", 3L);
                addConstant("None", 4L);
            }
        });
    }

    private DisplayPurpose() {
    }

    /**
     * Each int must equal the value passed to addConstant for the matching name; nothing in the
     * code ties the two lists together.
     */
    public static final int EMAIL = 0;
    public static final int SCREEN = 1;
    public static final int PRINT = 2;
    public static final int HIGH_QUALITY_PRINT = 3;
    public static final int NONE = 4;

}
