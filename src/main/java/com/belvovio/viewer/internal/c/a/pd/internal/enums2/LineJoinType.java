/*
 * Names the four line join codes, 0 to 3, as int constants and registers each one with EnumBase
 * through the nested builder when the class first initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineJoinType extends EnumBase {
    public static final int MITER = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;
    public static final int MITER_CLIPPED = 3;

    private LineJoinType() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            super(LineJoinType.class, Integer.class);

            // Each name here must carry the same number as its field above, since the two lists
            // are written separately.
            addConstant("LineJoinTypeMiter", 0L);

            addConstant("LineJoinTypeBevel", 1L);

            addConstant("LineJoinTypeRound", 2L);

            addConstant("LineJoinTypeMiterClipped", 3L);
        }
    }
}
