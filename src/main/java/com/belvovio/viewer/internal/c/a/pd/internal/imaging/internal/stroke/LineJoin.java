/*
 * Defines the three line join values as int constants 0 to 2 and registers them with EnumBase
 * under the names Bevel, Round and Miter. The private constructor blocks instances, and the static
 * block registers the names when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineJoin extends EnumBase {
    public static final int BEVEL = 0;
    public static final int ROUND = 1;
    public static final int MITER = 2;

    private LineJoin() {
    }

    static {
        register(new LineJoinTypeInfo());
    }

    private static final class LineJoinTypeInfo extends ConstantEnumBuilder {
        LineJoinTypeInfo() {
            super(LineJoin.class, Integer.class);
            addConstant("Bevel", LineJoin.BEVEL);
            addConstant("Round", LineJoin.ROUND);
            addConstant("Miter", LineJoin.MITER);
        }
    }
}
