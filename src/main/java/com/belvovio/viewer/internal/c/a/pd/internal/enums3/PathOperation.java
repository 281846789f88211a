/*
 * Defines four path segment codes, 0 to 3, and registers their display names with EnumBase at
 * class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PathOperation extends EnumBase {
    public static final int MOVE_TO = 0;
    public static final int LINE_TO = 1;
    public static final int BEZIER_TO = 2;
    /**
     * The values run from 0 to 3 without gaps and match the long values passed to addConstant
     * below, so change both together.
     */
    public static final int BEZIER_SUPPORT = 3;

    private PathOperation() {
    }

    static {
        register(new PathOperation.PathOperationDescriptor());
    }

    private static final class PathOperationDescriptor extends ConstantEnumBuilder {
        PathOperationDescriptor() {
            super(PathOperation.class, Integer.class);
            this.addConstant("MoveTo", 0L);
            this.addConstant("LineTo", 1L);
            this.addConstant("BezierTo", 2L);
            this.addConstant("BezierSupport", 3L);
        }
    }
}
