/*
 * Subject distance range codes 0 to 3 as int constants, registered by name through a nested
 * builder when the class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SubjectDistanceRange extends EnumBase {
    public static final int unknown = 0;
    public static final int macro = 1;
    public static final int closeView = 2;
    public static final int distantView = 3;
    static {
        register(new SubjectDistanceRangeType());
    }

    private SubjectDistanceRange() {
    }

    private static final class SubjectDistanceRangeType extends ConstantEnumBuilder {
        SubjectDistanceRangeType() {
            super(SubjectDistanceRange.class, Integer.class);
            // Each long passed here must equal the matching field above, since nothing in the
            // class links the two lists.
            addConstant("Unknown", 0L);
            addConstant("Macro", 1L);
            addConstant("CloseView", 2L);
            addConstant("DistantView", 3L);
        }
    }
}
