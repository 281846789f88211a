/*
 * Defines the three line join codes 0 to 2 and registers a descriptor giving each one its display
 * name at class initialization. The class has no instances, only its int constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineJoin extends EnumBase {
    public static final int MITERED_CORNERS = 0;
    public static final int ROUND_CORNERS = 1;
    public static final int BEVELED_CORNERS = 2;

    private LineJoin() {
    }

    static {
        register(new LineJoin.LineJoinDescriptor());
    }

    private static final class LineJoinDescriptor extends ConstantEnumBuilder {
        LineJoinDescriptor() {
            super(LineJoin.class, Integer.class);
            this.addConstant("MiteredCorners", 0L);
            this.addConstant("RoundCorners", 1L);
            this.addConstant("BeveledCorners", 2L);
        }
    }
}
