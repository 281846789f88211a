/*
 * Defines four subject-distance codes, 0 through 3 with UNKNOWN at 0, and registers them under
 * display names when the class is initialized; the private constructor keeps the class a holder of
 * constants only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SubjectDistanceRange extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int MACRO = 1;
    public static final int CLOSE_VIEW = 2;
    public static final int DISTANT_VIEW = 3;

    static {
        // Each code is registered exactly once.
        register(new EnumBuilder(SubjectDistanceRange.class, Integer.class) {
            {
                addConstant("Unknown", SubjectDistanceRange.UNKNOWN);
                addConstant("Macro", SubjectDistanceRange.MACRO);
                addConstant("CloseView", SubjectDistanceRange.CLOSE_VIEW);
                addConstant("DistantView", SubjectDistanceRange.DISTANT_VIEW);
            }
        });
    }

    private SubjectDistanceRange() {
    }
}
