/*
 * Declares three int point type codes, 0, 1 and 3. The nested builder names each one with Integer
 * values, and the static block registers it once the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PathPointType extends EnumBase {
    public static final int PathPointTypeStart = 0;
    public static final int PathPointTypeLine = 1;
    /**
     * The Bezier code is 3, not 2; the value 2 is not registered here.
     */
    public static final int PathPointTypeBezier = 3;

    static {
        register(new PathPointTypeInfo());
    }

    private PathPointType() {
    }

    private static final class PathPointTypeInfo extends ConstantEnumBuilder {

        PathPointTypeInfo() {
            super(PathPointType.class, Integer.class);
            addConstant("PathPointTypeStart", PathPointTypeStart);
            addConstant("PathPointTypeLine", PathPointTypeLine);
            addConstant("PathPointTypeBezier", PathPointTypeBezier);
        }
    }
}
